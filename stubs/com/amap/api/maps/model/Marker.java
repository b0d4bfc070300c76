/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.model.Marker): a picture on the map at a
 * point, anchored at its bottom centre, that can show an info window. Changes are passed to the
 * map that owns it (Owner, the stand-in's link to com.amap.api.maps.AMap).
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class Marker {

	/** 标记所在的地图 */
	public interface Owner {
		void onMarkerChanged(Marker marker);

		void onShowInfoWindow(Marker marker);

		void onHideInfoWindow(Marker marker);
	}

	private final Owner owner;

	private final Bitmap icon;

	private LatLng position;

	private String title;

	public Marker(MarkerOptions options, Owner owner) {
		this.owner = owner;
		this.position = options.position;
		this.icon = options.icon == null ? null : options.icon.getBitmap();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		owner.onMarkerChanged(this);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** 标记的图片，没有设置时为 null */
	public Bitmap getIcon() {
		return icon;
	}

	public void showInfoWindow() {
		owner.onShowInfoWindow(this);
	}

	public void hideInfoWindow() {
		owner.onHideInfoWindow(this);
	}
}
