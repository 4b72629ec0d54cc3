/*
 * Stand-in for the AMap SDK for this project: the map SDK (renderer, device location, remote
 * services) is not available, so this file gives only the members the project calls, working
 * locally.
 */
package com.amap.api.location;

import android.location.Location;

import java.util.Locale;

public class AMapLocation extends Location {
	private String address;

	AMapLocation(double latitude, double longitude) {
		super("lbs");
		setLatitude(latitude);
		setLongitude(longitude);
		setTime(System.currentTimeMillis());
		address = String.format(Locale.US, "%.6f,%.6f附近", latitude, longitude);
	}

	public String getAddress() {
		return address;
	}

	public AMapLocException getAMapException() {
		return new AMapLocException(0);
	}
}
