package com.belnelin.sports.club.mobile;

import java.io.Serializable;

/**
 * One club as the server lists it; passed between screens under the "content" extra.
 */
public class ClubMobileModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private int totalPeople;
	private String provinceName;
	private String cityName;
	private String areaName;
	private String address;
	/** Sport code 1 to 18, as SportsType maps it. */
	private int type;
	private String picPath;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getTotalPeople() {
		return totalPeople;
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
}
