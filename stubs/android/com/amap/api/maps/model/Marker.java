/*
 * Stand-in for the AMap SDK for this project: the map SDK (renderer, device location, remote
 * services) is not available, so this file gives only the members the project calls, working
 * locally.
 */
package com.amap.api.maps.model;

/** 地图上的标记; 位置为 null 时不显示 */
public class Marker {
	private LatLng position;
	private boolean draggable;
	private Runnable onChange;

	/** 由 AMap.addMarker 创建, onChange 让地图重画 */
	public Marker(MarkerOptions options, Runnable onChange) {
		draggable = options.draggable;
		this.onChange = onChange;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		onChange.run();
	}

	public LatLng getPosition() {
		return position;
	}

	public boolean isDraggable() {
		return draggable;
	}
}
