/*
 * Keeps the application instance for static access, a list of open activities and the last
 * location fix. onCreate sets up the image loader with a downloader that rewrites each image URL
 * through MyHttpPost.url. startLocation creates one LocationClient on first use and, on later
 * calls, asks it for a fresh fix. Each fix updates LAT and LON, and ADDRESS when the fix has one,
 * then goes to the listener set last.
 */
package com.mivedex.tuyun.util;

import android.app.Activity;
import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mivedex.tuyun.activity.HomeActivity;
import com.mivedex.tuyun.http.MyHttpPost;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用：打开的界面列表、图片加载初始化、定位（最近一次的经纬度和地址）
 */
public class MyApplication extends Application {
	/**
	 * Written by the location callback and read by screens as the latest fix; 0 until the first
	 * fix arrives.
	 */
	public static double LAT;
	public static double LON;
	public static String ADDRESS = "";

	private static MyApplication instance;
	/**
	 * Activities in the order they were added; getHomeActivity scans from the end to find the
	 * newest home screen.
	 */
	private List<Activity> activities = new ArrayList<Activity>();
	private LocationClient locationClient;
	private MyLocListener locListener;

	public interface ExtiCallback {
		void callback();
	}

	public interface MyLocListener {
		void onLocation(BDLocation location);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		instance = this;
		// 图片地址同接口一样换成 tuyun.server
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						return super.getStreamFromNetwork(MyHttpPost.url(imageUri), extra);
					}
				}).build());
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishAll() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Clearing the list after the loop means a later call does not finish the same activities
		// again.
		activities.clear();
	}

	public void finishAll(ExtiCallback callback) {
		finishAll();
		// The callback runs right after finish has been requested on each activity, not after they
		// are destroyed.
		callback.callback();
	}

	/** 最近打开的首页 */
	public Activity getHomeActivity() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i) instanceof HomeActivity) {
				return activities.get(i);
			}
		}
		return null;
	}

	/** 设置定位回调（可为 null）并定位 */
	public void startLocation(MyLocListener listener) {
		// Replaces any earlier listener; with null, LAT, LON and ADDRESS still update but no one
		// is called.
		locListener = listener;
		startLocation();
	}

	public void startLocation() {
		// The client and its listener are set up once, so repeated calls do not register more
		// listeners.
		if (locationClient == null) {
			locationClient = new LocationClient(this);
			locationClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					if (location == null) {
						return;
					}
					LAT = location.getLatitude();
					LON = location.getLongitude();
					// A fix without an address keeps the previous ADDRESS.
					if (location.getAddrStr() != null) {
						ADDRESS = location.getAddrStr();
					}
					if (locListener != null) {
						locListener.onLocation(location);
					}
				}
			});
			LocationClientOption option = new LocationClientOption();
			option.setIsNeedAddress(true);
			locationClient.setLocOption(option);
		}
		// A running client gets a one-off request; otherwise start begins locating.
		if (locationClient.isStarted()) {
			locationClient.requestLocation();
		} else {
			locationClient.start();
		}
	}
}
