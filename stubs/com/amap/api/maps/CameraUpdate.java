/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.CameraUpdate): a change of where the map
 * looks, made by CameraUpdateFactory.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {

	/** 只改缩放级别时为 zoom，否则为 null */
	final Float zoom;

	/** 显示该范围（四周留 padding 像素） */
	final LatLngBounds bounds;

	final int padding;

	CameraUpdate(Float zoom, LatLngBounds bounds, int padding) {
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}
}
