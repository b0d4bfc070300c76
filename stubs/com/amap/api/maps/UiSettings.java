/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.UiSettings): the map's controls and gestures.
 * The stand-in honours dragging (scroll gestures) and the scale bar; it has no zoom buttons,
 * compass, rotation or logo to place, so those settings are only kept.
 */
package com.amap.api.maps;

public final class UiSettings {

	boolean zoomControlsEnabled = true;
	boolean scrollGesturesEnabled = true;
	boolean scaleControlsEnabled;
	boolean compassEnabled;
	boolean rotateGesturesEnabled = true;
	int logoPosition;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGesturesEnabled = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControlsEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}

	public void setLogoPosition(int position) {
		logoPosition = position;
	}
}
