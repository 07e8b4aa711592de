/*
 * Holds a drawable resource id, a short label and a text color for one sport type, as built by the
 * SportsType lookups.
 */
package com.belnelin.sports.util;

public class TypeMap {
	private int smallPicture;
	private String value;
	private int textColor;

	/**
	 * textColor keeps its default of 0, which getTextColor then returns.
	 */
	public TypeMap(int smallPicture, String value) {
		super();
		this.smallPicture = smallPicture;
		this.value = value;
	}
	public TypeMap(int smallPicture, String value,int textColor) {
		super();
		this.textColor = textColor;
		this.smallPicture = smallPicture;
		this.value = value;
	}
	public TypeMap() {
		super();
	}
	
	public int getTextColor() {
		return textColor;
	}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	public int getSmallPicture() {
		return smallPicture;
	}

	public void setSmallPicture(int smallPicture) {
		this.smallPicture = smallPicture;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
