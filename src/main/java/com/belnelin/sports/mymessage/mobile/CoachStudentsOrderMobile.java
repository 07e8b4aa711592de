/*
 * Read-only record of one coach booking order: the order and coach ids; the coach's name, gender,
 * age, seniority, phone and picture; the course title and times; the price paid; and the location
 * in province, city, area and address parts. It has only getters, so it is filled from outside,
 * and being Serializable with a fixed version id lets the whole order be passed between screens.
 */
package com.belnelin.sports.mymessage.mobile;

import java.io.Serializable;

/**
 * 我的教练预约订单（myCoachOrder.do 的一项）
 */
public class CoachStudentsOrderMobile implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private Long coachId;
	private String name;
	private Integer gender;
	private Integer age;
	private Integer seniority;
	private String title;
	private String applyTime;
	private String beginTime;
	private String endTime;
	private Double payPrice;
	private String provinceName;
	private String cityName;
	private String areaName;
	private String address;
	/**
	 * type is a primitive int, so an absent value reads 0 rather than null, unlike the boxed
	 * fields.
	 */
	private int type;
	private String picPath;
	private String phoneNo;

	public Long getId() {
		return id;
	}

	public Long getCoachId() {
		return coachId;
	}

	public String getName() {
		return name;
	}

	public Integer getGender() {
		return gender;
	}

	public Integer getAge() {
		return age;
	}

	public Integer getSeniority() {
		return seniority;
	}

	public String getTitle() {
		return title;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public Double getPayPrice() {
		return payPrice;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getAddress() {
		return address;
	}

	public int getType() {
		return type;
	}

	public String getPicPath() {
		return picPath;
	}

	public String getPhoneNo() {
		return phoneNo;
	}
}
