/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.Path): what every planned path
 * has, its length in metres and its time in seconds.
 */
package com.amap.api.services.route;

public class Path {

	private final float distance;

	private final long duration;

	Path(float distance, long duration) {
		this.distance = distance;
		this.duration = duration;
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}
}
