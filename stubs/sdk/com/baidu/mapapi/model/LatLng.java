// Stand-in for the Baidu Map SDK (not served by any registry): a coordinate pair.
package com.baidu.mapapi.model;

import java.util.Locale;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** 坐标文字，如 "N36.65103 E117.12008"；反地理编码和定位以它作地址 */
	@Override
	public String toString() {
		return String.format(Locale.US, "%s%.5f %s%.5f", latitude < 0 ? "S" : "N",
				Math.abs(latitude), longitude < 0 ? "W" : "E", Math.abs(longitude));
	}
}
