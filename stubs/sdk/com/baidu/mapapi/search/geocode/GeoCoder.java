// Stand-in for the Baidu Map SDK (not served by any registry): reverse geocoding that answers from the coordinates given.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** 结果异步回到主线程，地址即坐标文字 */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		// Unlike the Baidu SDK, this asks no geocoding service.
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	/** 释放：之后不再回调结果 */
	public void destroy() {
		listener = null;
	}
}
