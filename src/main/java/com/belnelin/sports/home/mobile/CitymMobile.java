/*
 * Immutable city entry with a short name, a pinyin spelling and an id, all set once by the
 * constructor and never changed afterwards.
 */
package com.belnelin.sports.home.mobile;

/**
 * 城市（sys_region中levelType=2的一行）：简称、拼音、id
 */
public class CitymMobile {

	private String cityname;
	/**
	 * Pinyin spelling stored next to the name; this class never derives it from the name.
	 */
	private String pinyin;
	private int cityid;

	public CitymMobile(String cityname, String pinyin, int cityid) {
		this.cityname = cityname;
		this.pinyin = pinyin;
		this.cityid = cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public String getPinyin() {
		return pinyin;
	}

	public int getCityid() {
		return cityid;
	}
}
