/*
 * Stand-in for the AMap SDK for this project: the map SDK (renderer, device location, remote
 * services) is not available, so this file gives only the members the project calls, working
 * locally.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * 定位: 报告系统属性 stub.location ("纬度,经度") 给出的位置, 默认 22.5431,114.0579;
 * 每次请求在主线程报告一次
 */
public class LocationManagerProxy {
	private Handler handler = new Handler(Looper.getMainLooper());
	private Map<AMapLocationListener, Runnable> pending = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable report = new Runnable() {
			@Override
			public void run() {
				pending.remove(listener);
				String[] p = System.getProperty("stub.location", "22.5431,114.0579").split(",");
				listener.onLocationChanged(new AMapLocation(Double.parseDouble(p[0].trim()),
						Double.parseDouble(p[1].trim())));
			}
		};
		pending.put(listener, report);
		handler.post(report);
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		requestLocationUpdates(provider, minTime, minDistance, listener);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable report = pending.remove(listener);
		if (report != null)
			handler.removeCallbacks(report);
	}

	/** 没有 GPS, 只报告设定的位置 */
	public void setGpsEnable(boolean enable) {
	}

	public void destroy() {
		for (Runnable report : pending.values())
			handler.removeCallbacks(report);
		pending.clear();
	}

	public void destory() {
		destroy();
	}
}
