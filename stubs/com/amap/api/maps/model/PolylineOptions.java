/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.model.PolylineOptions): a line to draw through
 * points: colour, dotted or solid, straight or along great circles (geodesic).
 */
package com.amap.api.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PolylineOptions {

	private final List<LatLng> points = new ArrayList<>();

	private int color = Color.BLACK;

	private boolean dotted;

	private boolean geodesic;

	public PolylineOptions add(LatLng... points) {
		Collections.addAll(this.points, points);
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions setDottedLine(boolean dotted) {
		this.dotted = dotted;
		return this;
	}

	public PolylineOptions geodesic(boolean geodesic) {
		this.geodesic = geodesic;
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getColor() {
		return color;
	}

	public boolean isDottedLine() {
		return dotted;
	}

	public boolean isGeodesic() {
		return geodesic;
	}
}
