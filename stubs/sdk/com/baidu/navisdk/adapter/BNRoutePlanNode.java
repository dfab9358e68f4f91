// Stand-in for the Baidu Navi SDK (not served by any registry): a route point.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {
	final double longitude;
	final double latitude;
	final String name;

	/**
	 * Description and coordinate type are ignored here.
	 */
	public BNRoutePlanNode(double longitude, double latitude, String name, String description,
			CoordinateType coType) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
	}

	public enum CoordinateType {
		GCJ02
	}
}
