// Stand-in for the Baidu Navi SDK (not served by any registry): the guidance view lists the route last planned and its straight-line length.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;

public class BNRouteGuideManager {
	private static final BNRouteGuideManager instance = new BNRouteGuideManager();

	public static BNRouteGuideManager getInstance() {
		return instance;
	}

	/** 起点 → 途经点 → 终点，及直线距离 */
	public View onCreate(Activity activity) {
		List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().route;
		StringBuilder sb = new StringBuilder();
		LatLng last = null;
		double distance = 0;
		for (int i = 0; route != null && i < route.size(); i++) {
			BNRoutePlanNode n = route.get(i);
			LatLng p = new LatLng(n.latitude, n.longitude);
			if (last != null) {
				sb.append("\n→ ");
				distance += DistanceUtil.getDistance(last, p);
			}
			sb.append(n.name == null ? "" : n.name + " ").append(p);
			last = p;
		}
		sb.append("\n直线距离 ").append(Math.round(distance)).append(" 米");
		TextView tv = new TextView(activity);
		tv.setPadding(30, 30, 30, 30);
		tv.setTextSize(18);
		tv.setText(sb);
		return tv;
	}

	// 导航界面的生命周期；替身不保留导航会话，无事可做
	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
