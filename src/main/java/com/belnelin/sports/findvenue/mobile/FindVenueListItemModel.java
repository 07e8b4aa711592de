/*
 * Serializable venue model, one per list row, with getters only, so its fields are filled by
 * deserialization and never changed afterwards.
 */
package com.belnelin.sports.findvenue.mobile;

import java.io.Serializable;

/**
 * One venue of the venue lists (Gson model of loadVenueInfo.do); passed whole between screens as "content".
 */
public class FindVenueListItemModel implements Serializable {
	private long id;
	private String name;
	/**
	 * A primitive double, so a missing key leaves 0.0, which cannot be told apart from a real
	 * price of zero; CoachMobile uses a nullable Double instead.
	 */
	private double lowestMoney;
	private String picPath;
	private String phoneNo;
	private int type;
	private String provinceName;
	private String cityName;
	private String areaName;
	private String address;
	/**
	 * Latitude and longitude in degrees; when absent from the reply both stay 0.0.
	 */
	private double lat;
	private double lng;
	private int orderSize;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public double getLowestMoney() {
		return lowestMoney;
	}

	public String getPicPath() {
		return picPath;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public int getType() {
		return type;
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

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public int getOrderSize() {
		return orderSize;
	}
}
