/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.model.MarkerOptions): how a marker to add
 * looks and where it stands.
 */
package com.amap.api.maps.model;

public final class MarkerOptions {

	LatLng position;

	BitmapDescriptor icon;

	boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
}
