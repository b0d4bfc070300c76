/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.DriveStep): one straight leg of a
 * drive.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {

	private final String instruction;
	private final float distance;
	private final float duration;
	private final List<LatLonPoint> polyline;

	DriveStep(String instruction, float distance, float duration, List<LatLonPoint> polyline) {
		this.instruction = instruction;
		this.distance = distance;
		this.duration = duration;
		this.polyline = polyline;
	}

	public String getInstruction() {
		return instruction;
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
