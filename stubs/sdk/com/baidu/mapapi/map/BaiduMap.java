// Stand-in for the Baidu Map SDK (not served by any registry): keeps the markers, info window, location data and status it is given; perform*() fire the listeners as a user would.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView mapView;
	private final List<Marker> markers = new ArrayList<Marker>();
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private InfoWindow infoWindow;
	private MyLocationData locationData;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMarkerDragListener markerDragListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public float getMaxZoomLevel() {
		return 20;
	}

	public float getMinZoomLevel() {
		return 3;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	/** 立即生效 */
	public void animateMapStatus(MapStatusUpdate u) {
		// Applies the update at once, whereas the Baidu Map SDK animates to the new status over
		// time.
		float z = Float.isNaN(u.zoom) ? status.zoom + u.zoomBy : u.zoom;
		status = new MapStatus(u.target != null ? u.target : status.target,
				Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), z)));
	}

	/**
	 * Ignores the flag; in the Baidu Map SDK this turns the my-location layer on or off.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	/** 不画定位图层，显示方式无用 */
	public void setMyLocationConfigeration(MyLocationConfiguration config) {
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker m = new Marker((MarkerOptions) options);
		markers.add(m);
		return m;
	}

	/** 地图上现有的 Marker，按加入顺序 */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** 清除 Marker 和 InfoWindow */
	public void clear() {
		markers.clear();
		hideInfoWindow();
	}

	/** InfoWindow 的 View 作为 MapView 的子 View 显示在中央，上移 yOffset */
	public void showInfoWindow(InfoWindow w) {
		hideInfoWindow();
		infoWindow = w;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		lp.bottomMargin = -w.yOffset;
		mapView.addView(w.view, lp);
	}

	public void hideInfoWindow() {
		if (infoWindow != null)
			mapView.removeView(infoWindow.view);
		infoWindow = null;
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		// Fires on the next main-loop pass whatever the map state, whereas the SDK calls it once
		// the map has loaded.
		mapView.post(new Runnable() {
			@Override
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClickListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener l) {
		markerDragListener = l;
	}

	/** 点击地图上的一点 */
	public void performMapClick(LatLng point) {
		if (mapClickListener != null)
			mapClickListener.onMapClick(point);
	}

	/** 点击 Marker，返回监听器的结果 */
	public boolean performMarkerClick(Marker m) {
		return markerClickListener != null && markerClickListener.onMarkerClick(m);
	}

	/** 把可拖动的 Marker 拖到 to */
	public void performMarkerDrag(Marker m, LatLng to) {
		if (markerDragListener == null || !m.isDraggable())
			return;
		markerDragListener.onMarkerDragStart(m);
		m.setPosition(to);
		markerDragListener.onMarkerDrag(m);
		markerDragListener.onMarkerDragEnd(m);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}
}
