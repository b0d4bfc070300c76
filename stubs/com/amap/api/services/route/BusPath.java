/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.BusPath): a planned bus trip, with
 * its fare in yuan and its rides.
 */
package com.amap.api.services.route;

import java.util.List;

public class BusPath extends Path {

	private final float cost;
	private final List<BusStep> steps;

	BusPath(float distance, long duration, float cost, List<BusStep> steps) {
		super(distance, duration);
		this.cost = cost;
		this.steps = steps;
	}

	public float getCost() {
		return cost;
	}

	public List<BusStep> getSteps() {
		return steps;
	}
}
