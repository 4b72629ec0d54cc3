/*
 * Stand-in for the AMap SDK for this project: the map SDK (renderer, device location, remote
 * services) is not available, so this file gives only the members the project calls, working
 * locally.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.Locale;

/**
 * 占位地图: 画底色、随中心移动的网格、我的位置(蓝点)和标记(红点);
 * 点按 → OnMapClickListener / OnMarkerClickListener, 按住标记拖动 → OnMarkerDragListener, 拖动空白处移动地图
 */
public class MapView extends View {
	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density = getResources().getDisplayMetrics().density;
	private final int touchSlop;
	private float downX, downY, lastX, lastY;
	private boolean moved;
	private Marker dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Does nothing in this stub, while the AMap MapView creates its map in onCreate; the map here
	 * is built with the view.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public AMap getMap() {
		return map;
	}

	public void onResume() {
		map.activateLocation();
	}

	public void onPause() {
		map.deactivateLocation();
	}

	/**
	 * Saves nothing in this stub, unlike the AMap MapView.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		map.deactivateLocation();
	}

	/* 每经度的像素数 */
	private double scale() {
		return 256 * Math.pow(2, map.zoom) / 360 * density;
	}

	private double latScale() {
		return scale() / Math.cos(Math.toRadians(map.center.latitude));
	}

	private float xOf(LatLng p) {
		return (float) (getWidth() / 2f + (p.longitude - map.center.longitude) * scale());
	}

	private float yOf(LatLng p) {
		return (float) (getHeight() / 2f - (p.latitude - map.center.latitude) * latScale());
	}

	private LatLng pointAt(float x, float y) {
		return new LatLng(map.center.latitude - (y - getHeight() / 2f) / latScale(),
				map.center.longitude + (x - getWidth() / 2f) / scale());
	}

	private Marker markerAt(float x, float y) {
		float r = 24 * density;
		for (Marker m : map.markers) {
			LatLng p = m.getPosition();
			if (p != null && Math.abs(xOf(p) - x) < r && Math.abs(yOf(p) - y) < r)
				return m;
		}
		return null;
	}

	/**
	 * Draws only a plain grid, a blue dot for my location, red dots for markers and the center
	 * coordinates in this stub, with no map tiles as the AMap MapView renders.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFEDE8DA);
		paint.setColor(0xFFD5CFBF);
		paint.setStrokeWidth(density);
		float step = 64 * density;
		float ox = (float) -((map.center.longitude * scale()) % step);
		float oy = (float) ((map.center.latitude * latScale()) % step);
		for (float x = ox; x < getWidth(); x += step)
			canvas.drawLine(x, 0, x, getHeight(), paint);
		for (float y = oy; y < getHeight(); y += step)
			canvas.drawLine(0, y, getWidth(), y, paint);
		if (map.myLocation != null) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(xOf(map.myLocation), yOf(map.myLocation), 9 * density, paint);
			paint.setColor(0xFF1E88E5);
			canvas.drawCircle(xOf(map.myLocation), yOf(map.myLocation), 7 * density, paint);
		}
		paint.setColor(0xFFE53935);
		for (Marker m : map.markers) {
			LatLng p = m.getPosition();
			if (p != null)
				canvas.drawCircle(xOf(p), yOf(p), 10 * density, paint);
		}
		paint.setColor(0xFF757575);
		paint.setTextSize(12 * density);
		canvas.drawText(String.format(Locale.US, "%.5f, %.5f", map.center.latitude, map.center.longitude),
				8 * density, getHeight() - 8 * density, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			moved = false;
			dragging = markerAt(x, y);
			if (dragging != null && !dragging.isDraggable())
				dragging = null;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
				moved = true;
				if (dragging != null && map.markerDragListener != null)
					map.markerDragListener.onMarkerDragStart(dragging);
			}
			if (moved) {
				if (dragging != null) {
					dragging.setPosition(pointAt(x, y));
					if (map.markerDragListener != null)
						map.markerDragListener.onMarkerDrag(dragging);
				} else {
					map.center = pointAt(getWidth() / 2f - (x - lastX), getHeight() / 2f - (y - lastY));
					invalidate();
				}
				lastX = x;
				lastY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging != null && moved) {
				if (map.markerDragListener != null)
					map.markerDragListener.onMarkerDragEnd(dragging);
			} else if (!moved) {
				Marker hit = markerAt(x, y);
				if (hit != null) {
					if (map.markerClickListener != null)
						map.markerClickListener.onMarkerClick(hit);
				} else if (map.mapClickListener != null) {
					map.mapClickListener.onMapClick(pointAt(x, y));
				}
			}
			dragging = null;
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = null;
			return true;
		}
		return super.onTouchEvent(event);
	}
}
