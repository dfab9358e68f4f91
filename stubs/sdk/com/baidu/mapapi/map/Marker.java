// Stand-in for the Baidu Map SDK (not served by any registry): a marker keeping what its options gave.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	private LatLng position;
	private final int zIndex;
	private final boolean draggable;

	Marker(MarkerOptions o) {
		position = o.position;
		zIndex = o.zIndex;
		draggable = o.draggable;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public int getZIndex() {
		return zIndex;
	}

	public boolean isDraggable() {
		return draggable;
	}
}
