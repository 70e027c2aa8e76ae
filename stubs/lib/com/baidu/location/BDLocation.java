/**
 * Stand-in for Baidu's BDLocation: one position report. Latitude and longitude stay
 * Double.MIN_VALUE (printed "4.9E-324") when there is no fix, as the SDK does.
 */
package com.baidu.location;

public class BDLocation {

	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
