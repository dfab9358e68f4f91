// Stand-in for the Baidu Map SDK (not served by any registry): how the location layer is shown (no layer is drawn here).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public MyLocationConfiguration(LocationMode mode, boolean enableDirection,
			BitmapDescriptor customMarker) {
	}

	public enum LocationMode {
		NORMAL, FOLLOWING
	}
}
