/*
 * Stand-in for the AMap SDK for this project: the map SDK (renderer, device location, remote
 * services) is not available, so this file gives only the members the project calls, working
 * locally.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norvarex.stub.map.Places;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 定位: 报告系统属性 stub.location ("纬度,经度") 给出的位置, 默认 22.5431,114.0579, 地址为后台替身里最近的地点;
 * 每次请求在主线程报告一次 (查不到地址时错误码 33)
 */
public class LocationManagerProxy {
	private Handler handler = new Handler(Looper.getMainLooper());
	/* 每个监听者当前请求的标记; 被移除或换了新请求的旧报告不再送出 */
	private Map<AMapLocationListener, Object> pending = new HashMap<AMapLocationListener, Object>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		final Object request = new Object();
		pending.put(listener, request);
		String[] p = System.getProperty("stub.location", "22.5431,114.0579").split(",");
		final double latitude = Double.parseDouble(p[0].trim()), longitude = Double.parseDouble(p[1].trim());
		new Thread() {
			@Override
			public void run() {
				String address = null;
				int error = 0;
				try {
					address = Places.nearest(latitude, longitude);
				} catch (IOException e) {
					error = 33;
				}
				final AMapLocation location = new AMapLocation(latitude, longitude, address, error);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (pending.get(listener) != request)
							return;
						pending.remove(listener);
						listener.onLocationChanged(location);
					}
				});
			}
		}.start();
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		requestLocationUpdates(provider, minTime, minDistance, listener);
	}

	public void removeUpdates(AMapLocationListener listener) {
		pending.remove(listener);
	}

	/** 没有 GPS, 只报告设定的位置 */
	public void setGpsEnable(boolean enable) {
	}

	public void destroy() {
		pending.clear();
	}

	public void destory() {
		destroy();
	}
}
