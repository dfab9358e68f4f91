// Stand-in for the Baidu Navi SDK (not served by any registry): init always succeeds; route planning keeps the nodes given for the guidance view.
package com.baidu.navisdk.adapter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class BaiduNaviManager {
	private static final BaiduNaviManager instance = new BaiduNaviManager();
	private static boolean inited;
	List<BNRoutePlanNode> route; // 最近规划的路线

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	public static boolean isNaviInited() {
		return inited;
	}

	public void setNativeLibraryPath(String path) {
	}

	/**
	 * Calls the listener synchronously and never calls initFailed, unlike the Baidu SDK, whose
	 * init checks authorization and can fail.
	 */
	public void init(Activity activity, String sdcardRootPath, String appFolderName,
			NaviInitListener listener, Object ttsCallback) {
		listener.initStart();
		listener.onAuthResult(0, "");
		inited = true;
		listener.initSuccess();
	}

	/** 至少要起点和终点，否则规划失败 */
	public void launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
			boolean isGPSNav, RoutePlanListener listener) {
		if (nodes == null || nodes.size() < 2) {
			listener.onRoutePlanFailed();
			return;
		}
		route = new ArrayList<BNRoutePlanNode>(nodes);
		listener.onJumpToNavigator();
	}

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}
}
