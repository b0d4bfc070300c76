/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.model.CameraPosition): where the map looks
 * (centre point and zoom level; the stand-in neither tilts nor rotates).
 */
package com.amap.api.maps.model;

public final class CameraPosition {

	public final LatLng target;

	public final float zoom;

	public final float tilt = 0;

	public final float bearing = 0;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
