/*
 * Course model with getters only, filled by deserialization and serializable so it can travel
 * whole in an Intent extra; status follows the codes in the class comment.
 */
package com.belnelin.sports.findcoach.mobile;

import java.io.Serializable;

/**
 * One course of a coach. status: 0/3 bookable, 1 booked by this user, 2 refunding, 4 rejected.
 */
public class CoachCurriculumMobile implements Serializable {
	private long id;
	private String title;
	/**
	 * With default Gson naming the field name is the JSON key, so renaming currentpeople would
	 * leave it at 0 without error.
	 */
	private int currentpeople;
	private int totalPeople;
	/**
	 * Times stay as the strings received; nothing here parses or checks them.
	 */
	private String beginTime;
	private String endTime;
	/**
	 * A double, so summing several prices can carry binary rounding error.
	 */
	private double price;
	private String provinceName;
	private String cityName;
	private String areaName;
	private String address;
	private int status;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getCurrentpeople() {
		return currentpeople;
	}

	public int getTotalPeople() {
		return totalPeople;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public double getPrice() {
		return price;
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

	public int getStatus() {
		return status;
	}
}
