/*
 * Lets the user pick a start or end point on a map and hands it back to the caller. The first
 * location fix centres the map and seeds lat and lon; tapping the map drops a draggable marker,
 * and a tap or a finished drag records the new coordinates and starts a reverse geocode whose
 * reply fills address. The confirm button returns type, lat, lon and address with result code 1.
 * Location updates start in init, and onDestroy calls startLocation(null) before destroying the
 * geocoder and the map view.
 */
package com.mivedex.tuyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.util.MyApplication;
import com.mivedex.tuyun.util.MyLog;

public class MapGetGeoActivity extends BaseActivity implements MyApplication.MyLocListener,
		OnGetGeoCoderResultListener {
	@ViewInject(R.id.head_title)
	TextView head_title;

	@ViewInject(R.id.head_left)
	ImageView head_left;

	@ViewInject(R.id.head_right)
	TextView head_right;

	@ViewInject(R.id.mapview)
	MapView mMapView;

	BaiduMap mBaiduMap;

	// 地理编码
	GeoCoder mSearch = null;

	/**
	 * Cleared after the first fix so later fixes only move the location dot and never override a
	 * point the user chose.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	private double lon;
	private double lat;

	/**
	 * Echoed back unchanged in the result so the caller knows whether a start or an end point was
	 * picked.
	 */
	private String type = "";
	private String address = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getmap_address);
		ViewUtils.inject(this);
		getNetStatement();
		init();
	};

	private void init() {
		// The caller must pass a "type" extra; values other than "start" and "end" leave the title
		// as it is.
		type = getIntent().getStringExtra("type");
		if (type.equals("start")) {
			head_title.setText("选择起点");
		} else if (type.equals("end")) {
			head_title.setText("选择终点");
		}
		// Turns the right header item into a plain text confirm button.
		head_right.setBackgroundResource(0);
		head_right.setVisibility(View.VISIBLE);
		head_right.setText(R.string.ok);
		
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false); // 隐藏缩放控件
		mMapView.removeViewAt(1);
		// 设置比例尺大小及设置百度图标位置
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(14));
		// Enables the my-location layer, so the data set in onLocation is drawn.
		mBaiduMap.setMyLocationEnabled(true);

		MyApplication.getInstance().startLocation(this);

		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				// The spinner stays up until onGetReverseGeoCodeResult dismisses it.
				showProgress();
				addMarker(point);
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(point));
				// Coordinates update at once but address only when the geocode reply arrives;
				// confirming in between returns the new point with the previous address.
				lon = point.longitude;
				lat = point.latitude;
			}
		});

		mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
			@Override
			public void onMarkerDragStart(Marker arg0) {

			}

			@Override
			public void onMarkerDragEnd(Marker arg0) {
				// Dragging ends with a fresh geocode of the marker's final position, the same way
				// a tap does.
				showProgress();
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(arg0.getPosition()));
				lon = arg0.getPosition().longitude;
				lat = arg0.getPosition().latitude;
			}

			@Override
			public void onMarkerDrag(Marker arg0) {

			}
		});
	}

	@OnClick({ R.id.head_left, R.id.head_right })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finishSelf();
			break;

		case R.id.head_right:
			Intent intent = new Intent();
			intent.putExtra("type", type);
			// Before any tap these hold the first fix, or 0.0 if no fix has arrived; address
			// starts as "".
			intent.putExtra("lat", lat);
			intent.putExtra("lon", lon);
			intent.putExtra("address", address);
			setResult(1, intent);
			finishSelf();
			break;

		default:
			break;
		}
	}

	private void addMarker(LatLng position) {
		// Clearing every overlay first keeps at most one marker on the map.
		mBaiduMap.clear();
		// 构建Marker图标
		BitmapDescriptor bd = BitmapDescriptorFactory
				.fromResource(R.drawable.marker);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions oo = new MarkerOptions().position(position).icon(bd)
				.draggable(true).zIndex(10);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(oo);
	}

	@Override
	public void onLocation(BDLocation location) {
		if (location != null && mMapView != null) {
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 设置定位数据的精度信息，单位：米
					.direction(100)
					// 设置方向信息，顺时针0-360
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// 设置定位数据并打开
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix seeds the coordinates and moves the camera to the user's
			// position.
			if (isFirstLoc) {
				lon = location.getLongitude();
				lat = location.getLatitude();
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		MyLog.e("AAAAA", result.getAddress() + "");
		disMissProgress();
		address = result.getAddress();
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().startLocation(null);
		mSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}
}
