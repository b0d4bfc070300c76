/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.RouteBusLineItem): the bus ride
 * of a bus step.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteBusLineItem {

	private final String busLineName;
	private final float distance;
	private final float duration;
	private final List<LatLonPoint> polyline;

	RouteBusLineItem(String busLineName, float distance, float duration, List<LatLonPoint> polyline) {
		this.busLineName = busLineName;
		this.distance = distance;
		this.duration = duration;
		this.polyline = polyline;
	}

	public String getBusLineName() {
		return busLineName;
	}

	/** 米 */
	public float getDistance() {
		return distance;
	}

	/** 秒 */
	public float getDuration() {
		return duration;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
