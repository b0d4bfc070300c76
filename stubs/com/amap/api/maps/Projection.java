/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.Projection): turns map points into pixels of
 * the MapView and back, for the camera of the moment (Web Mercator).
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public final class Projection {

	private final AMap map;

	Projection(AMap map) {
		this.map = map;
	}

	public Point toScreenLocation(LatLng latLng) {
		float[] xy = map.toScreen(latLng);
		return new Point(Math.round(xy[0]), Math.round(xy[1]));
	}

	public LatLng fromScreenLocation(Point point) {
		return map.fromScreen(point.x, point.y);
	}
}
