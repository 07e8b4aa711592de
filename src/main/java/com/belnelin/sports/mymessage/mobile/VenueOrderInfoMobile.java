/*
 * Holds one booked time slot of a venue order: its date, weekday text, time value and the name of
 * the booked site. VenueOrderMobile carries a list of these.
 */
package com.belnelin.sports.mymessage.mobile;

import java.io.Serializable;

/**
 * 场地订单里订下的一个时段
 */
public class VenueOrderInfoMobile implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String date;
	private String week;
	/**
	 * time is a boxed Integer and may be null when unset.
	 */
	private Integer time;
	private String siteName;

	public void setId(Long id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public Integer getTime() {
		return time;
	}

	public void setTime(Integer time) {
		this.time = time;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}
}
