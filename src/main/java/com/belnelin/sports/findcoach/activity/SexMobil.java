/*
 * Holds one sex option: its display text and its numeric code, which the constructor's type
 * argument stores as typesex.
 */
package com.belnelin.sports.findcoach.activity;

public class SexMobil {

	private String sex;
	private int typesex;

	public SexMobil(String sex,int type) {
		super();
		this.sex = sex;
		this.typesex=type;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getTypesex() {
		return typesex;
	}

	public void setTypesex(int typesex) {
		this.typesex = typesex;
	}

	
}
