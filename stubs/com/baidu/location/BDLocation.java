/* Stand-in for the Baidu location SDK (a device, not rebuilt): one reported position, with its city name. */
package com.baidu.location;

public class BDLocation {

	private final double latitude, longitude;
	private final String city;

	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The city name, such as "沈阳市"; null when the option asked for no address. */
	public String getCity() {
		return city;
	}
}
