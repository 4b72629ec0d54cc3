/*
 * Gets the device position through LocationClient, turns each fix into an LLocationInfo,
 * reverse-geocodes it and hands the info to the registered LLSearchCallBack. Call
 * setmLocarionCallBack before getLocation to receive results. myListener stores each fix in
 * currentLoc and info, and the shared geocoder listener adds the address and the name of the first
 * nearby POI to that same info object. currentAdress keeps the last reverse-geocoded address.
 */
package com.norvarex.util.location;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.List;

public class LLocationManager {
	private LocationClientOption option;

	private Context mContext;
	// 定位
	private LocationClient mLocClient;
	private GeoCoder msearch;
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Holds the latest fix in bd09ll coordinates and is replaced on every location update.
	 */
	public LatLng currentLoc;
	public String currentAdress = "";
	private LLSearchCallBack mLocarionCallBack;

	/**
	 * Rebuilt on each fix; a geocode result fills in whichever object is current when it arrives.
	 */
	LLocationInfo info;

	public LLocationManager(Context context) {
		this.mContext = context;
	}

	public void setmLocarionCallBack(LLSearchCallBack mLocarionCallBack) {
		this.mLocarionCallBack = mLocarionCallBack;
	}

	/**
	 * Each call stops the client of an earlier call, then creates and starts a new LocationClient.
	 * With a 500 ms scan span, fixes keep arriving after the first.
	 */
	public void getLocation() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(myListener);
		option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");// 设置返回值的坐标类型。
		option.setScanSpan(500);// 设置定位请求的时间间隔为500ms
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestNotifyLocation();

	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				currentLoc = new LatLng(location.getLatitude(), location.getLongitude());
				// Builds a label from the city and the address joined by a colon; the
				// reverse-geocode result later overwrites the address argument.
				info = new LLocationInfo(location.getCity() + ":"
						+ location.getAddrStr(), currentLoc, location.getAddrStr());
				Log.e("地址///////===", location.getCity() + location.getStreet());

				// One GeoCoder is reused, and one reverse-geocode request goes out per location
				// update.
				if (msearch == null) {
					msearch = GeoCoder.newInstance();
					msearch.setOnGetGeoCodeResultListener(listener);
				}
				msearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(currentLoc));
			}

		}

		@Override
		public void onReceivePoi(BDLocation location) {
		}
	}

	OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// Forward geocoding is never requested here, so this result has no effect.
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {

			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			}

			currentAdress = result.getAddress();
			List<PoiInfo> list = result.getPoiList();
			info.setAddress(currentAdress);
			// For example, the address "X Road 1" with a first POI named "Park" gives "X Road
			// 1-Park"; with no POIs only the address is kept.
			if (list != null && !list.isEmpty()) {
				info.setAddress(currentAdress + "-" + list.get(0).name);
			}

			// Without a callback the result is kept only in currentAdress and info.
			if (mLocarionCallBack != null) {
				mLocarionCallBack.getLocationInfo(info);
			}
		}
	};

}
