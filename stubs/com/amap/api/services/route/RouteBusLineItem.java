/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.RouteBusLineItem): the bus ride
 * of a bus step.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteBusLineItem {

	private final List<LatLonPoint> polyline;

	RouteBusLineItem(List<LatLonPoint> polyline) {
		this.polyline = polyline;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
