/*
 * Stand-in for the AMap SDK for this project: the map SDK (renderer, device location, remote
 * services) is not available, so this file gives only the members the project calls, working
 * locally.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
