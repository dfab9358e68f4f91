// Stand-in for the Baidu Location SDK (not served by any registry): reports the fix that the system property tuyun.location names ("latitude,longitude"), and none without it.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** 定位结果异步回到主线程；未启动或未设定位置则无回调 */
	public void requestLocation() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// This stub reads its fix from the tuyun.location system property and calls no
				// listener without one, while the Baidu client locates the device itself.
				String fix = System.getProperty("tuyun.location");
				if (!started || fix == null || !fix.contains(","))
					return;
				String[] ll = fix.split(",");
				BDLocation location = new BDLocation(Double.parseDouble(ll[0].trim()),
						Double.parseDouble(ll[1].trim()), option.needAddress);
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					l.onReceiveLocation(location);
			}
		});
	}
}
