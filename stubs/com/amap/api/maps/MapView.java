/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.MapView). There are no tiles or map servers
 * here: this plain View draws a map of its own from the AMap it holds: a background by map type,
 * a grid of meridians and parallels, the lines and markers the app added (projected from lat/lng
 * into its bounds), the open info window and, when asked for, a scale bar. Dragging pans the map
 * (if scroll gestures are on); a tap goes to AMap. onMapLoaded is called once the view has a
 * size. The camera survives onSaveInstanceState/onCreate.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;
import java.util.Map;

public class MapView extends View {

	/** 网格的经纬度间隔候选（度） */
	private static final double[] GRID_STEPS = {30, 10, 5, 2, 1, 0.5, 0.2, 0.1, 0.05, 0.02, 0.01, 0.005, 0.002, 0.001};

	private final AMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final float density;
	private final int touchSlop;

	private Bitmap defaultIcon;
	private boolean loaded;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private boolean dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		map = new AMap(this);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedState) {
		if (savedState != null && savedState.containsKey("amap.zoom")) {
			map.centerX = savedState.getDouble("amap.x");
			map.centerY = savedState.getDouble("amap.y");
			map.zoom = savedState.getFloat("amap.zoom");
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putDouble("amap.x", map.centerX);
		outState.putDouble("amap.y", map.centerY);
		outState.putFloat("amap.zoom", map.zoom);
	}

	/** 本地绘制，没有要恢复的东西 */
	public void onResume() {
	}

	/** 本地绘制，没有要暂停的东西 */
	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			map.onViewSized();
			if (!loaded) {
				loaded = true;
				post(new Runnable() {
					@Override
					public void run() {
						if (map.loadedListener != null) {
							map.loadedListener.onMapLoaded();
						}
					}
				});
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only one pointer is tracked here, so a drag pans and a short press taps; AMap's own
		// MapView also zooms on a pinch or a double tap, which this stub does not handle.
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				dragging = false;
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
					dragging = map.uiSettings.scrollGesturesEnabled;
				}
				if (dragging) {
					map.panBy(event.getX() - lastX, event.getY() - lastY);
				}
				lastX = event.getX();
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					map.notifyCamera(true);
				} else if (Math.hypot(event.getX() - downX, event.getY() - downY) <= touchSlop) {
					map.onTap(event.getX(), event.getY());
				}
				dragging = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					map.notifyCamera(true);
				}
				dragging = false;
				return true;
		}
		return super.onTouchEvent(event);
	}

	/** 标记图片在屏幕上的范围（底边中点对准位置） */
	RectF markerBounds(Marker marker) {
		Bitmap icon = iconOf(marker);
		float[] xy = map.toScreen(marker.getPosition());
		return new RectF(xy[0] - icon.getWidth() / 2f, xy[1] - icon.getHeight(), xy[0] + icon.getWidth() / 2f, xy[1]);
	}

	private Bitmap iconOf(Marker marker) {
		if (marker.getIcon() != null) {
			return marker.getIcon();
		}
		if (defaultIcon == null) {
			int size = (int) (24 * density);
			defaultIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(defaultIcon);
			Paint pin = new Paint(Paint.ANTI_ALIAS_FLAG);
			pin.setColor(Color.rgb(0xE5, 0x3B, 0x3B));
			canvas.drawCircle(size / 2f, size / 2f, size / 2f - 2, pin);
			pin.setColor(Color.WHITE);
			canvas.drawCircle(size / 2f, size / 2f, size / 6f, pin);
		}
		return defaultIcon;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		boolean dark = map.mapType == 2 || map.mapType == 3;
		canvas.drawColor(background(map.mapType));
		drawGrid(canvas, dark ? Color.argb(60, 255, 255, 255) : Color.argb(40, 0, 0, 0));
		for (PolylineOptions line : map.polylines) {
			drawLine(canvas, line);
		}
		paint.setPathEffect(null);
		paint.setStyle(Paint.Style.FILL);
		for (Marker marker : map.markers) {
			RectF bounds = markerBounds(marker);
			canvas.drawBitmap(iconOf(marker), bounds.left, bounds.top, paint);
		}
		for (Map.Entry<Marker, Bitmap> window : map.infoWindows.entrySet()) {
			RectF bounds = markerBounds(window.getKey());
			Bitmap bitmap = window.getValue();
			canvas.drawBitmap(bitmap, bounds.centerX() - bitmap.getWidth() / 2f, bounds.top - bitmap.getHeight(), paint);
		}
		if (map.uiSettings.scaleControlsEnabled) {
			drawScale(canvas, dark ? Color.WHITE : Color.DKGRAY);
		}
	}

	private static int background(int mapType) {
		switch (mapType) {
			case 2:
				return Color.rgb(0x3B, 0x4A, 0x3A);
			case 3:
				return Color.rgb(0x1E, 0x2A, 0x38);
			case 4:
				return Color.rgb(0xEE, 0xF0, 0xF3);
			default:
				return Color.rgb(0xF2, 0xEF, 0xE9);
		}
	}

	private void drawGrid(Canvas canvas, int color) {
		double pixelsPerDegree = map.worldSize() / 360;
		double step = GRID_STEPS[GRID_STEPS.length - 1];
		for (double candidate : GRID_STEPS) {
			if (candidate * pixelsPerDegree < 300 * density) {
				step = candidate;
				break;
			}
		}
		paint.setPathEffect(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(color);
		LatLng topLeft = map.fromScreen(0, 0);
		LatLng bottomRight = map.fromScreen(getWidth(), getHeight());
		for (double lng = Math.floor(topLeft.longitude / step) * step; lng <= bottomRight.longitude; lng += step) {
			float x = map.toScreen(new LatLng(0, lng))[0];
			canvas.drawLine(x, 0, x, getHeight(), paint);
		}
		for (double lat = Math.floor(bottomRight.latitude / step) * step; lat <= topLeft.latitude; lat += step) {
			float y = map.toScreen(new LatLng(lat, 0))[1];
			canvas.drawLine(0, y, getWidth(), y, paint);
		}
	}

	private void drawLine(Canvas canvas, PolylineOptions line) {
		List<LatLng> points = line.getPoints();
		if (points.size() < 2) {
			return;
		}
		path.reset();
		float[] start = map.toScreen(points.get(0));
		path.moveTo(start[0], start[1]);
		for (int i = 1; i < points.size(); i++) {
			if (line.isGeodesic()) {
				LatLng from = points.get(i - 1);
				LatLng to = points.get(i);
				for (int k = 1; k <= 32; k++) {
					float[] xy = map.toScreen(greatCircle(from, to, k / 32.0));
					path.lineTo(xy[0], xy[1]);
				}
			} else {
				float[] xy = map.toScreen(points.get(i));
				path.lineTo(xy[0], xy[1]);
			}
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(10);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(line.getColor());
		paint.setPathEffect(line.isDottedLine() ? new DashPathEffect(new float[]{20, 15}, 0) : null);
		canvas.drawPath(path, paint);
	}

	/** 大圆上从 a 到 b 的 t 处 */
	private static LatLng greatCircle(LatLng a, LatLng b, double t) {
		double lat1 = Math.toRadians(a.latitude);
		double lng1 = Math.toRadians(a.longitude);
		double lat2 = Math.toRadians(b.latitude);
		double lng2 = Math.toRadians(b.longitude);
		double x1 = Math.cos(lat1) * Math.cos(lng1), y1 = Math.cos(lat1) * Math.sin(lng1), z1 = Math.sin(lat1);
		double x2 = Math.cos(lat2) * Math.cos(lng2), y2 = Math.cos(lat2) * Math.sin(lng2), z2 = Math.sin(lat2);
		double angle = Math.acos(Math.max(-1, Math.min(1, x1 * x2 + y1 * y2 + z1 * z2)));
		if (angle < 1e-9) {
			return b;
		}
		double s1 = Math.sin((1 - t) * angle) / Math.sin(angle);
		double s2 = Math.sin(t * angle) / Math.sin(angle);
		double x = s1 * x1 + s2 * x2, y = s1 * y1 + s2 * y2, z = s1 * z1 + s2 * z2;
		return new LatLng(Math.toDegrees(Math.atan2(z, Math.hypot(x, y))), Math.toDegrees(Math.atan2(y, x)));
	}

	/** 左下角的比例尺 */
	private void drawScale(Canvas canvas, int color) {
		double latitude = map.fromScreen(getWidth() / 2f, getHeight() / 2f).latitude;
		double metresPerPixel = Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * 6378137 / map.worldSize();
		double maxMetres = metresPerPixel * 100 * density;
		double metres = Math.pow(10, Math.floor(Math.log10(maxMetres)));
		if (metres * 5 <= maxMetres) {
			metres *= 5;
		} else if (metres * 2 <= maxMetres) {
			metres *= 2;
		}
		float length = (float) (metres / metresPerPixel);
		float left = 12 * density;
		float bottom = getHeight() - 12 * density;
		paint.setPathEffect(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * density);
		paint.setColor(color);
		canvas.drawLine(left, bottom, left + length, bottom, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(11 * density);
		canvas.drawText(metres >= 1000 ? (long) (metres / 1000) + "公里" : (long) metres + "米", left,
				bottom - 4 * density, paint);
	}
}
