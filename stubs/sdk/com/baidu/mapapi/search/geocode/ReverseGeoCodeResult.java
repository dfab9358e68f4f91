// Stand-in for the Baidu Map SDK (not served by any registry): a reverse-geocoding answer made from the coordinates.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult {
	private final LatLng location;

	ReverseGeoCodeResult(LatLng location) {
		this.location = location;
	}

	public String getAddress() {
		// Coordinate text here, not a street address.
		return location.toString();
	}
}
