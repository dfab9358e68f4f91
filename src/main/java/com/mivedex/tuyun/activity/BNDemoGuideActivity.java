/*
 * Shows the route-guide view as this activity's whole content and forwards each lifecycle event to
 * the BNRouteGuideManager singleton.
 */
package com.mivedex.tuyun.activity;

import android.os.Bundle;

import com.baidu.navisdk.adapter.BNRouteGuideManager;

/**
 * 导航界面：显示刚规划的路线
 */
public class BNDemoGuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager's onCreate builds the guide view that becomes the content.
		setContentView(BNRouteGuideManager.getInstance().onCreate(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		BNRouteGuideManager.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BNRouteGuideManager.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		// Start-up events go to the manager after super, and teardown events before super, so the
		// manager's calls nest inside the activity's own.
		BNRouteGuideManager.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		BNRouteGuideManager.getInstance().onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		BNRouteGuideManager.getInstance().onDestroy();
		super.onDestroy();
	}
}
