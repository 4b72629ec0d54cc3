/*
 * Stand-in for the AMap SDK for this project: the map SDK (renderer, device location, remote
 * services) is not available, so this file gives only the members the project calls, working
 * locally.
 */
package com.amap.api.maps;

public class UiSettings {
	UiSettings() {
	}

	/** 占位地图不画定位按钮 */
	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
