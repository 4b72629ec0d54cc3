/*
 * Stand-in for the AMap SDK for this project: the map SDK (renderer, device location, remote
 * services) is not available, so this file gives only the members the project calls, working
 * locally.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
	LatLonPoint point;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
	}

	public void setPoint(LatLonPoint point) {
		this.point = point;
	}
}
