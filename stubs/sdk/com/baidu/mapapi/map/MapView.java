// Stand-in for the Baidu Map SDK (not served by any registry): a ViewGroup whose children are the map surface (0), the logo (1) and the zoom controls (2); info windows are added after them.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final ZoomControls zoom;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 地图面：点哪里就以该点触发地图点击
		View surface = new View(context) {
			@Override
			public boolean onTouchEvent(MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_UP) {
					MapStatus s = map.getMapStatus();
					double d = 360 / (256 * Math.pow(2, s.zoom)); // 每像素的经度
					map.performMapClick(new LatLng(s.target.latitude - (e.getY() - getHeight() / 2)
							* d * Math.cos(Math.toRadians(s.target.latitude)),
							s.target.longitude + (e.getX() - getWidth() / 2) * d));
				}
				// Consumes every touch, so this stub map only takes taps, unlike the Baidu map,
				// which also pans and zooms by gesture.
				return true;
			}
		};
		surface.setBackgroundColor(Color.rgb(232, 228, 216));
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TextView logo = new TextView(context);
		logo.setText("Baidu");
		addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT));
		zoom = new ZoomControls(context);
		zoom.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.animateMapStatus(MapStatusUpdateFactory.zoomIn());
			}
		});
		zoom.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.animateMapStatus(MapStatusUpdateFactory.zoomOut());
			}
		});
		addView(zoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoom.setVisibility(show ? VISIBLE : GONE);
	}

	/** 不画比例尺 */
	public void setScaleControlPosition(Point p) {
	}

	/**
	 * Empty here, so calling it has no effect; in the Baidu SDK, onPause, onResume and onDestroy
	 * drive the map's rendering lifecycle.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
