// Stand-in for the Baidu Location SDK (not served by any registry): a fix; its address is the coordinate text, as the geocoder's.
package com.baidu.location;

import com.baidu.mapapi.model.LatLng;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String addrStr;

	public BDLocation(double latitude, double longitude, boolean withAddress) {
		this.latitude = latitude;
		this.longitude = longitude;
		addrStr = withAddress ? new LatLng(latitude, longitude).toString() : null;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 设定的位置没有精度信息 */
	public float getRadius() {
		return 0;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
