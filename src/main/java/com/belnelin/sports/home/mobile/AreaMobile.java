/*
 * Holds one district entry, its display name, its id and its parent region id, all fixed by the
 * constructor since there are no setters.
 */
package com.belnelin.sports.home.mobile;

/**
 * 区县（sys_region中levelType=3的一行；"全城"的id为-1）
 */
public class AreaMobile {

	private String areaname;
	private int areaid;
	private int pid;

	public AreaMobile(String areaname, int areaid, int pid) {
		this.areaname = areaname;
		this.areaid = areaid;
		this.pid = pid;
	}

	public String getAreaname() {
		return areaname;
	}

	public int getAreaid() {
		return areaid;
	}
}
