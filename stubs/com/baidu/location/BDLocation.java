/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: one
 * location fix with its time, coordinates and city.
 */
package com.baidu.location;

public class BDLocation {
	private final String time;
	private final double latitude;
	private final double longitude;
	private final String city;

	public BDLocation(String time, double latitude, double longitude, String city) {
		this.time = time;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public String getTime() {
		return time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}
}
