/*
 * Stand-in for the AMap SDK for this project: the map SDK (renderer, device location, remote
 * services) is not available, so this file gives only the members the project calls, working
 * locally.
 */
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** 地图状态: 中心点、缩放、标记、我的位置和监听 (由 MapView 画出并把点击、拖动交给这里的监听) */
public class AMap {
	/** 第一次定位时把地图移到定位点 */
	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private LocationSource locationSource;
	private boolean myLocationEnabled, locationActive, located;
	LatLng center = new LatLng(22.5431, 114.0579);
	float zoom = 15;
	LatLng myLocation;
	final List<Marker> markers = new ArrayList<Marker>();
	OnMapClickListener mapClickListener;
	OnMarkerDragListener markerDragListener;
	OnMarkerClickListener markerClickListener;
	private final Runnable redraw = new Runnable() {
		@Override
		public void run() {
			view.invalidate();
		}
	};

	AMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, redraw);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled)
			activateLocation();
		else
			deactivateLocation();
	}

	/** 只有 LOCATION_TYPE_LOCATE 一种 */
	public void setMyLocationType(int type) {
	}

	/**
	 * In this stub the camera jumps to the target and zoom at once, while the AMap SDK moves it
	 * there in an animation.
	 */
	public void animateCamera(CameraUpdate update) {
		center = update.target;
		zoom = update.zoom;
		view.invalidate();
	}

	void activateLocation() {
		if (!myLocationEnabled || locationSource == null || locationActive)
			return;
		locationActive = true;
		locationSource.activate(new LocationSource.OnLocationChangedListener() {
			@Override
			public void onLocationChanged(Location location) {
				myLocation = new LatLng(location.getLatitude(), location.getLongitude());
				if (!located) {
					located = true;
					center = myLocation;
				}
				view.invalidate();
			}
		});
	}

	void deactivateLocation() {
		if (locationActive) {
			locationActive = false;
			locationSource.deactivate();
		}
	}
}
