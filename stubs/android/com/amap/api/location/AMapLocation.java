/*
 * Stand-in for the AMap SDK for this project: the map SDK (renderer, device location, remote
 * services) is not available, so this file gives only the members the project calls, working
 * locally.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String address;
	private int errorCode;

	AMapLocation(double latitude, double longitude, String address, int errorCode) {
		super("lbs");
		setLatitude(latitude);
		setLongitude(longitude);
		setTime(System.currentTimeMillis());
		this.address = address;
		this.errorCode = errorCode;
	}

	public String getAddress() {
		return address;
	}

	public AMapLocException getAMapException() {
		return new AMapLocException(errorCode);
	}
}
