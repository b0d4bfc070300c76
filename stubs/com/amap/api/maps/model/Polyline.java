/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.model.Polyline): a line added to the map.
 */
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {

	private final PolylineOptions options;

	public Polyline(PolylineOptions options) {
		this.options = options;
	}

	public List<LatLng> getPoints() {
		return options.getPoints();
	}
}
