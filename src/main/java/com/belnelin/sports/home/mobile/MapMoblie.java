/*
 * Read-only venue marker for a map: an id, a sport type code and a latitude and longitude, with
 * getters only and no setter or constructor.
 */
package com.belnelin.sports.home.mobile;

/**
 * 地图上的场馆：位置和运动类型
 */
public class MapMoblie {

	private long id;
	private int type;
	private double lat;
	private double lng;

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
