/*
 * Stand-in for the AMap SDK for this project: the map SDK (renderer, device location, remote
 * services) is not available, so this file gives only the members the project calls, working
 * locally.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norvarex.stub.map.Places;

import java.io.IOException;

/** 逆地理编码: 后台替身返回离坐标最近的已存地点, 在主线程回调; rCode 0 为成功, 27 为网络错误 */
public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		// 取调用时的坐标 (调用方会复用并修改同一个点)
		final double latitude = query.point.getLatitude(), longitude = query.point.getLongitude();
		new Thread() {
			@Override
			public void run() {
				String address = null;
				int rCode = 0;
				try {
					address = Places.nearest(latitude, longitude);
				} catch (IOException e) {
					rCode = 27;
				}
				final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(address));
				final int code = rCode;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null)
							listener.onRegeocodeSearched(result, code);
					}
				});
			}
		}.start();
	}
}
