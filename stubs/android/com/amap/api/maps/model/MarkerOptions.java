/*
 * Stand-in for the AMap SDK for this project: the map SDK (renderer, device location, remote
 * services) is not available, so this file gives only the members the project calls, working
 * locally.
 */
package com.amap.api.maps.model;

/** 标记选项; 占位地图只用到 draggable */
public class MarkerOptions {
	boolean draggable;

	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions period(int period) {
		return this;
	}
}
