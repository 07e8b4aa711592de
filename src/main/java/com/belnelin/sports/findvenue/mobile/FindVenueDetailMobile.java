/*
 * Mutable holder of the venue detail screen's texts: a caller fills each field through its setter
 * and the screen reads them back, price and venueType included, as ready-made strings rather than
 * numbers or codes.
 */
package com.belnelin.sports.findvenue.mobile;

/**
 * Venue detail texts as shown on the detail screen.
 */
public class FindVenueDetailMobile {
	private String address;
	private boolean attention;
	/**
	 * Kept as text, which preserves leading zeros and a leading plus sign.
	 */
	private String phoneNum;
	private String picture;
	/**
	 * Display text, so any number formatting must happen before setPrice.
	 */
	private String price;
	private String venueName;
	private String venueType;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAttention(boolean attention) {
		this.attention = attention;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getVenueName() {
		return venueName;
	}

	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public String getVenueType() {
		return venueType;
	}

	public void setVenueType(String venueType) {
		this.venueType = venueType;
	}
}
