/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.AMap): the map shown by a MapView. It keeps
 * the camera (centre and zoom, Web Mercator, zoom 3-20, 256 dp tiles), the markers and lines the
 * app adds and the listeners; MapView draws them. A tap on a marker goes to the marker listener
 * and, unless that consumes it, opens the marker's info window (one at a time, made by the
 * InfoWindowAdapter, drawn above the marker); a tap elsewhere goes to the map click listener.
 */
package com.amap.api.maps;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the camera as Web Mercator fractions (0..1 across the world) plus a zoom, and the added
 * markers, lines and info-window bitmap, in package fields that MapView reads when it draws; every
 * change here only invalidates that view.
 */
public class AMap {

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);

		void onMapScreenShot(Bitmap bitmap, int status);
	}

	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 20;
	private static final double MAX_LAT = 85.05112878;

	final MapView view;
	final UiSettings uiSettings = new UiSettings();
	final List<Marker> markers = new ArrayList<>();
	final List<PolylineOptions> polylines = new ArrayList<>();
	/** 正在显示的信息窗口（至多一个）及其图像 */
	final Map<Marker, Bitmap> infoWindows = new LinkedHashMap<>();

	/** 镜头中心，墨卡托平面坐标 0..1 */
	double centerX;
	double centerY;
	float zoom = 10;
	int mapType = 1;
	boolean trafficEnabled;

	OnMapLoadedListener loadedListener;
	private OnMapClickListener clickListener;
	private OnMarkerClickListener markerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnCameraChangeListener cameraListener;

	/** 视图还没有大小时留到有大小再做的镜头变化 */
	private CameraUpdate pending;
	private ValueAnimator animator;

	private final Marker.Owner owner = new Marker.Owner() {
		@Override
		public void onMarkerChanged(Marker marker) {
			view.invalidate();
		}

		@Override
		public void onShowInfoWindow(Marker marker) {
			showInfoWindow(marker);
		}

		@Override
		public void onHideInfoWindow(Marker marker) {
			if (infoWindows.remove(marker) != null) {
				view.invalidate();
			}
		}
	};

	AMap(MapView view) {
		this.view = view;
		// 默认看北京
		centerX = x(116.397428);
		centerY = y(39.90923);
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		loadedListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
		view.invalidate();
	}

	/** 1 普通，2 卫星，3 夜间，4 导航，5 公交 */
	public void setMapType(int type) {
		mapType = type;
		view.invalidate();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public CameraPosition getCameraPosition() {
		return new CameraPosition(new LatLng(lat(centerY), lng(centerX)), zoom);
	}

	public void moveCamera(CameraUpdate update) {
		applyCamera(update, false);
	}

	public void animateCamera(CameraUpdate update) {
		applyCamera(update, true);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, owner);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		polylines.add(options);
		view.invalidate();
		return new Polyline(options);
	}

	/** 去掉所有标记和线 */
	public void clear() {
		markers.clear();
		polylines.clear();
		infoWindows.clear();
		view.invalidate();
	}

	/** 当前屏幕范围内的标记 */
	public List<Marker> getMapScreenMarkers() {
		List<Marker> visible = new ArrayList<>();
		for (Marker marker : markers) {
			float[] xy = toScreen(marker.getPosition());
			if (xy[0] >= 0 && xy[0] <= view.getWidth() && xy[1] >= 0 && xy[1] <= view.getHeight()) {
				visible.add(marker);
			}
		}
		return visible;
	}

	/** 截取地图当前画面，在主线程回调 */
	public void getMapScreenShot(final OnMapScreenShotListener listener) {
		view.post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
						Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(bitmap));
				listener.onMapScreenShot(bitmap);
				// 1：地图已画完
				listener.onMapScreenShot(bitmap, 1);
			}
		});
	}

	// ---- 镜头 ----

	double worldSize() {
		return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
	}

	float[] toScreen(LatLng latLng) {
		double world = worldSize();
		return new float[]{(float) ((x(latLng.longitude) - centerX) * world + view.getWidth() / 2.0),
				(float) ((y(latLng.latitude) - centerY) * world + view.getHeight() / 2.0)};
	}

	LatLng fromScreen(float sx, float sy) {
		double world = worldSize();
		return new LatLng(lat(centerY + (sy - view.getHeight() / 2.0) / world),
				lng(centerX + (sx - view.getWidth() / 2.0) / world));
	}

	static double x(double lng) {
		return (lng + 180) / 360;
	}

	static double y(double lat) {
		double sin = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static double lng(double x) {
		return x * 360 - 180;
	}

	static double lat(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
	}

	private static float clampZoom(double zoom) {
		return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}

	private void applyCamera(CameraUpdate update, boolean animate) {
		double toX = centerX;
		double toY = centerY;
		float toZoom = zoom;
		if (update.bounds != null) {
			// A bounds update needs the view's size, so before layout it is parked in pending and
			// replayed by onViewSized as a plain move, even when it was asked to animate.
			if (view.getWidth() == 0 || view.getHeight() == 0) {
				pending = update;
				return;
			}
			LatLngBounds b = update.bounds;
			double west = x(b.southwest.longitude);
			double east = x(b.northeast.longitude);
			double north = y(b.northeast.latitude);
			double south = y(b.southwest.latitude);
			toX = (west + east) / 2;
			toY = (north + south) / 2;
			double width = Math.max(1, view.getWidth() - 2 * update.padding);
			double height = Math.max(1, view.getHeight() - 2 * update.padding);
			double world = Math.min(east > west ? width / (east - west) : Double.MAX_VALUE,
					south > north ? height / (south - north) : Double.MAX_VALUE);
			double density = view.getResources().getDisplayMetrics().density;
			// Zoom is the power of two that makes the box fill the padded view: a span of 1/1024
			// of the world on 512 px at density 2 gives world 524288, and 524288 / 512 = 1024, so
			// zoom 10; a box with no width and no height gives MAX_ZOOM.
			toZoom = world == Double.MAX_VALUE ? MAX_ZOOM : clampZoom(Math.log(world / (256 * density)) / Math.log(2));
		} else {
			toZoom = clampZoom(update.zoom);
		}
		if (animator != null) {
			animator.cancel();
		}
		if (!animate) {
			centerX = toX;
			centerY = toY;
			zoom = toZoom;
			notifyCamera(false);
			notifyCamera(true);
			return;
		}
		final double fromX = centerX;
		final double fromY = centerY;
		final float fromZoom = zoom;
		final double endX = toX;
		final double endY = toY;
		final float endZoom = toZoom;
		animator = ValueAnimator.ofFloat(0, 1);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float t = (Float) animation.getAnimatedValue();
				centerX = fromX + (endX - fromX) * t;
				centerY = fromY + (endY - fromY) * t;
				zoom = fromZoom + (endZoom - fromZoom) * t;
				notifyCamera(t >= 1);
			}
		});
		animator.start();
	}

	/** 视图有了大小：做留下的镜头变化 */
	void onViewSized() {
		if (pending != null) {
			CameraUpdate update = pending;
			pending = null;
			applyCamera(update, false);
		}
	}

	/** 手势拖动地图 */
	void panBy(float dx, float dy) {
		double world = worldSize();
		// Only the vertical centre is clamped to 0..1; centerX can run past either edge, and lng()
		// then gives longitudes beyond ±180.
		centerX -= dx / world;
		centerY = Math.max(0, Math.min(1, centerY - dy / world));
		notifyCamera(false);
	}

	void notifyCamera(boolean finished) {
		view.invalidate();
		if (cameraListener != null) {
			if (finished) {
				cameraListener.onCameraChangeFinish(getCameraPosition());
			} else {
				cameraListener.onCameraChange(getCameraPosition());
			}
		}
	}

	// ---- 点击与信息窗口 ----

	void onTap(float sx, float sy) {
		// Markers are checked newest first, so the last-added marker under the point takes the
		// tap.
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (view.markerBounds(marker).contains(sx, sy)) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
					showInfoWindow(marker);
				}
				return;
			}
		}
		if (clickListener != null) {
			clickListener.onMapClick(fromScreen(sx, sy));
		}
	}

	private void showInfoWindow(Marker marker) {
		infoWindows.clear();
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				View contents = infoWindowAdapter.getInfoContents(marker);
				if (contents != null) {
					window = frame(contents);
				}
			}
		}
		if (window == null && marker.getTitle() != null) {
			TextView title = new TextView(view.getContext());
			title.setText(marker.getTitle());
			title.setTextColor(Color.BLACK);
			window = frame(title);
		}
		if (window != null) {
			infoWindows.put(marker, render(window));
		}
		view.invalidate();
	}

	/** 默认的信息窗口框 */
	private View frame(View contents) {
		FrameLayout frame = new FrameLayout(view.getContext());
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setStroke(1, Color.LTGRAY);
		float density = view.getResources().getDisplayMetrics().density;
		background.setCornerRadius(4 * density);
		frame.setBackground(background);
		int padding = (int) (8 * density);
		frame.setPadding(padding, padding, padding, padding);
		frame.addView(contents);
		return frame;
	}

	private Bitmap render(View window) {
		int maxWidth = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
		window.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getMeasuredWidth()), Math.max(1, window.getMeasuredHeight()),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		return bitmap;
	}
}
