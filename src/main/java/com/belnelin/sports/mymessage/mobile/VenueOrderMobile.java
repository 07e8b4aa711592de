/*
 * Holds one venue booking for the user's order list: the venue's id, name, picture, address parts
 * and phone, the total money, the creation time and the status, plus the booked slots as a list of
 * VenueOrderInfoMobile. It is a plain Serializable bean with accessors only.
 */
package com.belnelin.sports.mymessage.mobile;

import java.io.Serializable;
import java.util.List;

/**
 * 我的场地订单（loadMyVenueOrder.do 的一项）
 */
public class VenueOrderMobile implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private Long venueId;
	private String name;
	/**
	 * type is a primitive int, so it reads 0 when unset, unlike the boxed fields nearby, which
	 * read null.
	 */
	private int type;
	private String picPath;
	/**
	 * The location comes as three separate names, province, city and area, with no combined field.
	 */
	private String provinceName;
	private String cityName;
	private String areaName;
	private String phoneNo;
	/**
	 * orderMoney is a Double, so adding several amounts may show binary rounding; for example, 0.1
	 * + 0.2 gives 0.30000000000000004.
	 */
	private Double orderMoney;
	private String createTime;
	private Integer orderStatus;
	/**
	 * For the whole object to serialize, the list's elements are Serializable, and the List set
	 * here must also be a serializable implementation such as ArrayList.
	 */
	private List<VenueOrderInfoMobile> venueOrderInfoMobileList;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getVenueId() {
		return venueId;
	}

	public void setVenueId(Long venueId) {
		this.venueId = venueId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public Double getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(Double orderMoney) {
		this.orderMoney = orderMoney;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public Integer getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(Integer orderStatus) {
		this.orderStatus = orderStatus;
	}

	public List<VenueOrderInfoMobile> getVenueOrderInfoMobileList() {
		return venueOrderInfoMobileList;
	}

	public void setVenueOrderInfoMobileList(List<VenueOrderInfoMobile> venueOrderInfoMobileList) {
		this.venueOrderInfoMobileList = venueOrderInfoMobileList;
	}
}
