/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.BusPath): a planned bus trip, with
 * its fare in yuan and how much of it is walked or ridden (metres).
 */
package com.amap.api.services.route;

import java.util.List;

public class BusPath extends Path {

	private final float cost;
	private final float walkDistance;
	private final float busDistance;
	private final List<BusStep> steps;

	BusPath(float distance, long duration, float cost, float walkDistance, float busDistance, List<BusStep> steps) {
		super(distance, duration);
		this.cost = cost;
		this.walkDistance = walkDistance;
		this.busDistance = busDistance;
		this.steps = steps;
	}

	public float getCost() {
		return cost;
	}

	public float getWalkDistance() {
		return walkDistance;
	}

	public float getBusDistance() {
		return busDistance;
	}

	public List<BusStep> getSteps() {
		return steps;
	}
}
