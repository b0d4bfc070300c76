/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.BusStep): one ride of a bus path.
 */
package com.amap.api.services.route;

public class BusStep {

	private final RouteBusLineItem busLine;

	BusStep(RouteBusLineItem busLine) {
		this.busLine = busLine;
	}

	public RouteBusLineItem getBusLine() {
		return busLine;
	}
}
