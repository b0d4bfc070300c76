/*
 * Bottom sheet listing the rows of one plan, with optional START and END rows for travel between a
 * map-picked place and the first or last station, and drawing a tapped row on the map. show builds
 * segments from queryParams; refresh rewrites every row from segments, the traffic type and
 * whichever drive or bus paths and drive results have arrived, so each setter that can change a
 * row calls it. showPath marks the row current, has the QueryMapActivity page show or hide its
 * traffic switch, draws the path with start and end icons and fits the camera to it. The title and
 * the ok button both toggle between expanded and collapsed.
 */
package com.belmetec.android.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.belmetec.android.R;
import com.belmetec.android.activity.QueryMapActivity;
import com.belmetec.android.db.SearchHistory;
import com.belmetec.android.model.QueryParams;
import com.belmetec.android.util.DateFormatter;
import com.belmetec.multway.model.client.OpenLeg;
import com.belmetec.multway.model.client.OpenLocation;
import com.belmetec.multway.model.client.OpenStation;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线详情：所选方案一段一行，起点或终点是地图上选的地点(Poi)时，前后再加“到车站”“离开车站”
 * 的市内交通(驾车或公交，随地图右侧的切换)。点一行就在地图上只画这一段。
 * The dialog leaves the map above it usable (touches pass through) and, while it is expanded,
 * the page shrinks the map to the space above it. Back goes to the page, which restores the map
 * first.
 */
public class RouteDetailDialog extends BottomDialog {

	/** 行程前后的市内交通 */
	private static final String START = "start", END = "end";

	private Bitmap startIcon, endIcon;
	private QueryParams queryParams;
	private AMap aMap;
	/**
	 * Until set it is 0, which is never a resource id, so rows begin in drive mode.
	 */
	private int trafficType;
	private boolean expanded = true;
	private boolean trafficLayoutShown;
	private DrivePath startDrive, endDrive;
	private BusPath startBus, endBus;
	private DriveRouteResult startResult, endResult;
	/** 各行：START、各段 OpenLeg、END */
	private final List<Object> segments = new ArrayList<>();
	/**
	 * Index into segments of the highlighted row; show resets it to 0.
	 */
	private int currentIndex;

	public RouteDetailDialog(Activity activity) {
		super(activity);
		// FLAG_NOT_TOUCH_MODAL lets touches outside the sheet reach the map page behind it, and
		// clearing FLAG_DIM_BEHIND keeps that map undimmed.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Tapping the title toggles the sheet just as ok does.
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(!expanded);
			}
		});
		okView.setText(R.string.route_collapse);
	}

	public void setStartIcon(Bitmap startIcon) {
		this.startIcon = startIcon;
	}

	public void setEndIcon(Bitmap endIcon) {
		this.endIcon = endIcon;
	}

	public void setQueryParams(QueryParams queryParams) {
		this.queryParams = queryParams;
	}

	public void setMap(AMap aMap) {
		this.aMap = aMap;
	}

	/** 地图右侧驾车/公交切换里选中的那一个(R.id.traffic_bus 为公交，其余为驾车) */
	public void setTrafficType(int trafficType) {
		this.trafficType = trafficType;
		// Each setter redraws the rows, since their text depends on the type and on which paths
		// have arrived.
		refresh();
	}

	public void setStartPath(DrivePath path) {
		startDrive = path;
		refresh();
	}

	public void setStartPath(BusPath path) {
		startBus = path;
		refresh();
	}

	public void setEndPath(DrivePath path) {
		endDrive = path;
		refresh();
	}

	public void setEndPath(BusPath path) {
		endBus = path;
		refresh();
	}

	public void setStartResult(DriveRouteResult result) {
		startResult = result;
		refresh();
	}

	public void setEndResult(DriveRouteResult result) {
		endResult = result;
		refresh();
	}

	/** “驾车约12.3公里，25分钟，打车约35元” */
	public String buildDriveDesc(DrivePath path, DriveRouteResult result) {
		// Kilometres to one decimal, minutes rounded from seconds and taxi cost rounded: 12345 m,
		// 1500 s and 34.6 give 12.3, 25 and 35; result must not be null.
		return activity.getString(R.string.route_drive_desc, kilometres(path.getDistance()),
				Math.round(path.getDuration() / 60f), Math.round(result.getTaxiCost()));
	}

	private String busDesc(BusPath path) {
		return activity.getString(R.string.route_bus_desc, kilometres(path.getDistance()),
				Math.round(path.getDuration() / 60f), String.valueOf(path.getCost()));
	}

	private static String kilometres(float metres) {
		// String.format uses the default locale, so the decimal separator follows the device
		// setting.
		return String.format("%.1f", metres / 1000);
	}

	/** 展开时显示各行，收起时只剩标题 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		// Hides the whole scroll area, leaving only the title and the button bar.
		findViewById(R.id.scroll_view).setVisibility(expanded ? View.VISIBLE : View.GONE);
		okView.setText(expanded ? R.string.route_collapse : R.string.route_expand);
	}

	/** 展开时页面要把地图缩到对话框上方 */
	public boolean shouldResizeMap() {
		return expanded;
	}

	/** 当前画的是市内交通时，页面显示驾车/公交切换 */
	public boolean isTrafficLayoutShown() {
		return trafficLayoutShown;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/** 当前行在当前交通方式下的路线：DrivePath、BusPath 或 OpenLeg；没查到的为 null */
	public Object getCurrentPath() {
		return pathAt(currentIndex);
	}

	private boolean isBus() {
		return trafficType == R.id.traffic_bus;
	}

	private Object pathAt(int index) {
		Object segment = segments.get(index);
		// Reference comparison: only the START and END constants that show adds match, never an
		// equal string from elsewhere.
		if (segment == START) {
			return isBus() ? startBus : startDrive;
		} else if (segment == END) {
			return isBus() ? endBus : endDrive;
		}
		return segment;
	}

	@Override
	public void show() {
		segments.clear();
		// A START row exists only when the start place was picked as a Poi, and an END row only
		// when the destination was.
		if ("Poi".equals(queryParams.getFromHistory().getCode())) {
			segments.add(START);
		}
		segments.addAll(queryParams.getPlan().getLegs());
		if ("Poi".equals(queryParams.getToHistory().getCode())) {
			segments.add(END);
		}
		currentIndex = 0;
		// Every opening starts expanded with row 0 current.
		setExpanded(true);
		refresh();
		super.show();
	}

	/** 重写各行 */
	private void refresh() {
		// Setters can run before queryParams or its plan are set; then there is nothing to draw.
		if (queryParams == null || queryParams.getPlan() == null) {
			return;
		}
		titleView.setText(activity.getString(R.string.route_title, queryParams.getPlan().getFrom(),
				queryParams.getPlan().getTo(), queryParams.getPlan().getDuration()));
		container.removeAllViews();
		for (int i = 0; i < segments.size(); i++) {
			Object segment = segments.get(i);
			String text;
			if (segment == START || segment == END) {
				SearchHistory place = segment == START ? queryParams.getFromHistory() : queryParams.getToHistory();
				List<OpenLeg> legs = queryParams.getPlan().getLegs();
				// START pairs the place with the first leg's boarding stop, END the last leg's
				// alighting stop with the place; legs must not be empty.
				String station = segment == START ? legs.get(0).getFromStop() : legs.get(legs.size() - 1).getToStop();
				text = segment == START ? activity.getString(R.string.route_to_station, place.getSearch(), station)
						: activity.getString(R.string.route_from_station, station, place.getSearch());
				Object path = pathAt(i);
				if (path instanceof DrivePath) {
					text += "\n" + buildDriveDesc((DrivePath) path, segment == START ? startResult : endResult);
				} else if (path instanceof BusPath) {
					text += "\n" + busDesc((BusPath) path);
				} else {
					// No path yet: bus mode says there is no bus, drive mode says the search is
					// still running.
					text += "\n" + activity.getString(isBus() ? R.string.route_no_bus : R.string.route_searching);
				}
			} else {
				OpenLeg leg = (OpenLeg) segment;
				text = leg.getRouteId() + "  " + DateFormatter.formatTime(leg.getStartTime()) + " " + leg.getFromStop()
						+ " → " + DateFormatter.formatTime(leg.getEndTime()) + " " + leg.getToStop() + "\n"
						+ leg.getLegDuration();
			}
			// The current row is orange, the others dark grey.
			TextView line = addLine(text, 14, i == currentIndex ? 0xFFFF9600 : 0xFF333333);
			final int index = i;
			line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears every overlay first, so only the tapped row's path remains on the
					// map.
					aMap.clear();
					// pathAt runs at tap time, so the row uses paths and traffic type as they are
					// then, not as they were when the row was built.
					showPath(pathAt(index), index);
				}
			});
		}
	}

	/**
	 * 在地图上画这一行的路线(起点、终点图标)，镜头移到它；换到市内交通时显示驾车/公交切换，
	 * 换到车次时收起它。
	 */
	public void showPath(Object path, int index) {
		currentIndex = index;
		// START and END rows are road travel; the page's traffic switch is shown or hidden only
		// when that state changes.
		boolean road = segments.get(index) == START || segments.get(index) == END;
		QueryMapActivity page = (QueryMapActivity) activity;
		if (road && !trafficLayoutShown) {
			page.showTrafficLayout();
		} else if (!road && trafficLayoutShown) {
			page.hideTrafficLayout();
		}
		trafficLayoutShown = road;
		// Rebuilding the rows recolours the new current row.
		refresh();

		List<LatLng> points = new ArrayList<>();
		if (path instanceof DrivePath) {
			for (DriveStep step : ((DrivePath) path).getSteps()) {
				addPoints(points, step.getPolyline());
			}
		} else if (path instanceof BusPath) {
			for (BusStep step : ((BusPath) path).getSteps()) {
				// Steps without a bus line add no points.
				if (step.getBusLine() != null) {
					addPoints(points, step.getBusLine().getPolyline());
				}
			}
		} else if (path instanceof OpenLeg) {
			OpenLeg leg = (OpenLeg) path;
			// Station lists are keyed by route, from-stop id and to-stop id joined by hyphens;
			// with no list for the leg, only its two stop locations are used, where known.
			List<OpenStation> stations = queryParams.getStationMap() == null ? null
					: queryParams.getStationMap().get(leg.getRouteId() + "-" + leg.getFromStopId() + "-" + leg.getToStopId());
			if (stations != null) {
				for (OpenStation station : stations) {
					points.add(new LatLng(station.getLat(), station.getLon()));
				}
			} else if (queryParams.getLocations() != null) {
				addLocation(points, queryParams.getLocations().get(leg.getFromStopId()));
				addLocation(points, queryParams.getLocations().get(leg.getToStopId()));
			}
		}
		// With fewer than two points nothing is drawn and the camera stays where it is.
		if (points.size() < 2) {
			return;
		}
		PolylineOptions line = new PolylineOptions();
		line.add(points.toArray(new LatLng[points.size()]));
		line.color(ContextCompat.getColor(activity, road ? R.color.color_ff9600 : R.color.color_5198ff));
		aMap.addPolyline(line);
		// startIcon and endIcon must be set; they mark the first and the last point.
		aMap.addMarker(new MarkerOptions().position(points.get(0)).icon(BitmapDescriptorFactory.fromBitmap(startIcon)));
		aMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1))
				.icon(BitmapDescriptorFactory.fromBitmap(endIcon)));
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		for (LatLng point : points) {
			bounds.include(point);
		}
		// Fits all points in view with 60dp padding on each side.
		aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), dp(60)));
	}

	private static void addPoints(List<LatLng> points, List<LatLonPoint> line) {
		for (LatLonPoint point : line) {
			points.add(new LatLng(point.getLatitude(), point.getLongitude()));
		}
	}

	private static void addLocation(List<LatLng> points, OpenLocation location) {
		if (location != null) {
			points.add(new LatLng(location.getLat(), location.getLon()));
		}
	}

	@Override
	public void onBackPressed() {
		// 交给页面：它先把地图恢复原高，再关对话框
		activity.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// The label set by setExpanded names the action the next tap performs.
		setExpanded(!expanded);
	}
}
