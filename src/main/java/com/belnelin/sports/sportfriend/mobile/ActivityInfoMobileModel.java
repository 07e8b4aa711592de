/*
 * Carries one sport-friend activity: the organiser's details, the sport type, the date and times,
 * the location parts, the fee, the headcount, and status flags about the organiser and the current
 * user. It is Serializable so screens can pass it as an Intent extra; ParticipatorActivity reads
 * it back from "info" and uses its id. The class has getters only.
 */
package com.belnelin.sports.sportfriend.mobile;

import java.io.Serializable;

/**
 * One sport-friend activity as the server lists it; passed between screens under "info".
 */
public class ActivityInfoMobileModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * id is a primitive long, so it reads 0 when unset.
	 */
	private long id;
	private String nickname;// 发起人昵称
	private String timedif;// 发布了多久
	private int type;// 运动类型 1-18
	private String monthAndDay;
	private String beginTime;
	private String endTime;
	private String provinceName;
	private String cityName;
	private String areaName;
	private String address;
	private String price;// 费用
	private String picPath;// 发起人头像
	private String title;// 活动内容
	private int applyStatus;// 1 当前用户已报名
	/**
	 * currentPeople and totalPeople are plain ints; for example, 3 and 10.
	 */
	private int currentPeople;
	private int totalPeople;
	private String phoneNo;
	private int activityStatus;// 1 进行中 2 人已满
	private int status;// 发起人是否参加 1/0
	private String sponsorId;// 发起人用户id
	private int sponsor;// 1 当前用户是发起人

	public long getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTimedif() {
		return timedif;
	}

	public int getType() {
		return type;
	}

	public String getMonthAndDay() {
		return monthAndDay;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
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

	public String getPrice() {
		return price;
	}

	public String getPicPath() {
		return picPath;
	}

	public String getTitle() {
		return title;
	}

	public int getApplyStatus() {
		return applyStatus;
	}

	public int getCurrentPeople() {
		return currentPeople;
	}

	public int getTotalPeople() {
		return totalPeople;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public int getActivityStatus() {
		return activityStatus;
	}

	public int getStatus() {
		return status;
	}

	public String getSponsorId() {
		return sponsorId;
	}

	public int getSponsor() {
		return sponsor;
	}

	@Override
	public String toString() {
		// Shows only the id, title and type, which is enough to tell activities apart in logs.
		return "ActivityInfoMobileModel [id=" + id + ", title=" + title + ", type=" + type + "]";
	}
}
