/*
 * Stand-in for the AMap SDK for this project: the map SDK (renderer, device location, remote
 * services) is not available, so this file gives only the members the project calls, working
 * locally.
 */
package com.amap.api.services.geocoder;

/** 地址→坐标的结果 (本项目不查询, 只作回调参数) */
public class GeocodeResult {
	private GeocodeResult() {
	}
}
