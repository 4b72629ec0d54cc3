/*
 * Stand-in for the AMap SDK for this project: the map SDK (renderer, device location, remote
 * services) is not available, so this file gives only the members the project calls, working
 * locally.
 */
package com.amap.api.location;

/** 定位错误, 0 为成功 */
public class AMapLocException {
	private int errorCode;

	AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
