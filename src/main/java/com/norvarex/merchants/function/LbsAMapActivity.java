/*
 * Lets the user pick a location on an AMap map and returns its coordinates and address to the
 * caller. A map tap or the end of a marker drag copies the point into the shared mLatLonPoint,
 * shows the wait dialog and starts an asynchronous reverse geocode through the reused query. On
 * success, onRegeocodeSearched stores the address and point and moves the camera and marker. The
 * submit button returns longitude, latitude and address with result code 10, while the title back
 * icon and the back key finish without setting a result. The activity is also the map's
 * LocationSource: it starts AMap location updates in activate and stops them in deactivate, which
 * onPause calls.
 */
package com.norvarex.merchants.function;

import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.myview.TitleLayout;

/**
 *地图选址
 */
public class LbsAMapActivity extends BaseActivity implements
		AMap.OnMapClickListener, LocationSource, AMapLocationListener,
		RadioGroup.OnCheckedChangeListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMarkerDragListener, AMap.OnMarkerClickListener {
	/**
	 * Obtained once from mapView in initView; the marker and every map listener are attached to
	 * it.
	 */
	private AMap aMap;
	private MapView mapView;
	private GeocodeSearch geocoderSearch;
	/**
	 * One point object reused for every lookup: taps and drags overwrite its coordinates, and the
	 * query keeps pointing at it.
	 */
	private LatLonPoint mLatLonPoint;
	private RegeocodeQuery query;
	/**
	 * Callback handed in by the map through activate; location fixes are forwarded to it to draw
	 * the current position, and deactivate clears it.
	 */
	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private Marker clickMarker;
	private MarkerOptions markerOption;
	private TitleLayout title;
	private TextView txtState;
	private Button btnSubmit;
    /**
     * currentPt and currentLoc hold the last successfully geocoded point and address; both stay
     * null until the first successful lookup, which result depends on.
     */
    private LatLng currentPt;
    private String currentLoc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapcontrol);
		mapView = (MapView) findViewById(R.id.amap_view);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		// initView must follow mapView.onCreate, because it reads the map from mapView.
		initView();
		// getListener must run after initView, because it attaches listeners to btnSubmit and
		// title, which initView looks up.
		getListener();
	}

	/**
	 * 初始化AMap对象
	 */
	private void initView() {
		// The null check means the marker and map listeners are set up only once, even if initView
		// runs again.
		if (aMap == null) {
			aMap = mapView.getMap();
            // Draggable marker anchored at its bottom-right corner; dropping it calls
            // onMarkerDragEnd, which starts a new lookup.
            markerOption = new MarkerOptions()
                    .anchor(1f, 1f)
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(0))
                    .perspective(true).draggable(true)
                    .period(50);

			clickMarker = aMap.addMarker(markerOption);
			setUpMap();
		}
        title = (TitleLayout) findViewById(R.id.top);
		txtState = (TextView) findViewById(R.id.state);
        btnSubmit = (Button) findViewById(R.id.map_bottom);
		title.getTitleTextView().setText("地图选址");
	}

	private void getListener() {
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
        // btnSubmit routes to this activity's onClick, which maps the map_bottom id to
        // result(false).
        btnSubmit.setOnClickListener(this);
		title.getBackImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				result(true);
			}
		});
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setOnMapClickListener(this);// 设置点击地图事件监听器
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	}

	@Override
	public void onMapClick(LatLng point) {
        // The spinner stays up until onRegeocodeSearched dismisses it. currentPt and the marker
        // change only after a successful lookup.
        dialogView.showWaitProgerssDialog(true);
        if (mLatLonPoint == null) {
            mLatLonPoint = new LatLonPoint(point.latitude, point.longitude);
        } else {
            mLatLonPoint.setLatitude(point.latitude);
            mLatLonPoint.setLongitude(point.longitude);
        }
        getAddress(mLatLonPoint);
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes that arrive after deactivate has cleared mListener are dropped.
		if (mListener != null && amapLocation != null) {
			mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// A manager is created only when none exists, so repeated activate calls do not add a
		// second update request.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 参数依次为定位provider、最短间隔时间(毫秒)、最小间隔距离(米)、定位监听者
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 2000, 10, this);
		}
	}


	/**
	 * 根据经纬度地址属性
	 * */
	public void getAddress(final LatLonPoint latLonPoint) {
		// The first lookup builds the query; each later tap or drag only swaps its point. Every
		// call sends one asynchronous request, answered in onRegeocodeSearched.
		if (query == null) {
			query = new RegeocodeQuery(latLonPoint, 100,
					GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		} else {
			query.setPoint(latLonPoint);
		}

		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	// 根据输入的地点得到地址
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}

	// 地址和经纬度之间的互相转换查询结果回调函数
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // The dialog shown by the tap or drag is dismissed first, whatever the outcome.
        dialogView.dimissWaitDialog();
		// Only rCode 0 with a non-null formatted address updates currentLoc, currentPt, the label,
		// the camera (zoom 15) and the marker. Every other case leaves the previous selection in
		// place and only shows a toast.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
                currentLoc = result.getRegeocodeAddress().getFormatAddress();
                currentPt = new LatLng(mLatLonPoint.getLatitude(), mLatLonPoint.getLongitude());
                txtState.setText(currentLoc);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPt, 15.0f));
                clickMarker.setPosition(currentPt);
                ToastHelper.showToast(context, currentLoc, Toast.LENGTH_SHORT);
			} else {
				ToastHelper.showToast(context, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT);
			}
		} else if (rCode == 27) {
			ToastHelper.showToast(context, "搜索失败,请检查网络连接！", Toast.LENGTH_SHORT);
		} else if (rCode-32 == 0) {
			ToastHelper.showToast(context, "key验证无效！", Toast.LENGTH_SHORT);
		} else {
			ToastHelper.showToast(context, "未知错误，请稍后重试!", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 拖拽marker结束调用后处理方法
	 * */
	@Override
	public void onMarkerDragEnd(Marker marker) {
		dialogView.showWaitProgerssDialog(true);
        if (mLatLonPoint == null) {
            mLatLonPoint = new LatLonPoint(
                    marker.getPosition().latitude,
                    marker.getPosition().longitude);
        } else {
            mLatLonPoint.setLatitude(marker.getPosition().latitude);
            mLatLonPoint.setLongitude(marker.getPosition().longitude);
        }
        getAddress(mLatLonPoint);
	}

	/**
	 * 点击marker后调用方法
	 * */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves marker taps to the map's default handling.
		return false;
	}

	/**
	 * 拖拽marker后调用方法
	 */
	@Override
	public void onMarkerDrag(Marker marker) {

	}

	/**
	 * 开始拖拽maker的时候调用方法
	 */
	@Override
	public void onMarkerDragStart(Marker marker) {

	}

	/**
	 * 方法必须重写
	 */
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Calling deactivate here stops location updates whenever the activity is paused.
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 点击back按钮关闭页面
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes through result(true) without setting a result; every key returns false
		// without calling the superclass method.
		if (keyCode - KeyEvent.KEYCODE_BACK == 0)
			result(true);
		return false;
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Clears the listener first, then stops and destroys the manager and drops the reference,
		// so a later activate builds a new one.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_bottom:
                result(false);
                break;
        }
    }

    /**
     * 销毁，并传值给上个页面
     *
     * @param isCancle 是否不传值直接销毁
     */
    private void result(final boolean isCancle) {
        // Cancel finishes at once without setting any extras.
        if (isCancle) {
            finish();
        } else {
            Bundle bundle = new Bundle();
            // Without a successful lookup, currentPt becomes (0,0) and currentLoc becomes empty,
            // and finish runs without setResult. After one, for example at latitude 31.2 and
            // longitude 121.5, the launching intent gets those two doubles plus the address under
            // result code 10.
            if (currentPt == null) {
                currentPt = new LatLng(0, 0);
                currentLoc = "";
            } else {
                bundle.putDouble("longitude", currentPt.longitude);
                bundle.putDouble("latitude", currentPt.latitude);
                bundle.putString("address", currentLoc);
                setResult(10, getIntent().putExtras(bundle));
            }
            finish();
        }
    }

    @Override
    public void isAvailable() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
