/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.RouteSearch). Paths are computed,
 * not fetched: a drive runs in straight legs from the start through the pass-by points to the end
 * at 40 km/h (taxi fare 13 yuan for 3 km, then 2.3 yuan a km); a bus runs straight from start to
 * end at 20 km/h after a 5 minute wait (fare 2 yuan up to 10 km, then 1 yuan per 5 km), and only
 * within 100 km. Distances are great-circle metres. Answers (code 1000) arrive on the main looper.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {

	private static final double DRIVE_SPEED = 40 / 3.6;
	private static final double BUS_SPEED = 20 / 3.6;
	private static final long BUS_WAIT = 5 * 60;
	private static final double BUS_MAX_DISTANCE = 100000;

	public static class FromAndTo {

		private final LatLonPoint from;

		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		public LatLonPoint getFrom() {
			return from;
		}

		public LatLonPoint getTo() {
			return to;
		}
	}

	public static class DriveRouteQuery {

		final FromAndTo fromAndTo;

		final List<LatLonPoint> passedBy;

		/** mode：驾车策略；avoidPolygons、avoidRoad：避让区域和道路。直线行驶用不到它们 */
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.passedBy = passedBy;
		}
	}

	public static class BusRouteQuery {

		final FromAndTo fromAndTo;

		/** mode：换乘策略；city：所在城市；nightFlag：是否含夜班车。单程直达用不到它们 */
		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
		}
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int code);

		void onDriveRouteSearched(DriveRouteResult result, int code);

		void onWalkRouteSearched(WalkRouteResult result, int code);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	private OnRouteSearchListener listener;

	/**
	 * The context is ignored in this stub, unlike AMap's RouteSearch, which needs it to reach the
	 * AMap web service.
	 */
	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		List<LatLonPoint> points = new ArrayList<>();
		points.add(query.fromAndTo.getFrom());
		if (query.passedBy != null) {
			points.addAll(query.passedBy);
		}
		points.add(query.fromAndTo.getTo());
		List<DriveStep> steps = new ArrayList<>();
		float distance = 0;
		for (int i = 1; i < points.size(); i++) {
			float leg = distance(points.get(i - 1), points.get(i));
			steps.add(new DriveStep(Arrays.asList(points.get(i - 1), points.get(i))));
			distance += leg;
		}
		DrivePath path = new DrivePath(distance, Math.round(distance / DRIVE_SPEED), steps);
		float taxi = (float) (13 + Math.max(0, distance / 1000 - 3) * 2.3);
		final DriveRouteResult result = new DriveRouteResult(query.fromAndTo.getFrom(), query.fromAndTo.getTo(),
				Collections.singletonList(path), Math.round(taxi));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					// The code is always 1000, AMap's success code, so this stub never reports a
					// failed search. The real search can fail with other codes, for example when
					// the network is down. A bus search here also gives 1000 with an empty path
					// list when the points are too far apart.
					listener.onDriveRouteSearched(result, 1000);
				}
			}
		});
	}

	public void calculateBusRouteAsyn(BusRouteQuery query) {
		LatLonPoint from = query.fromAndTo.getFrom();
		LatLonPoint to = query.fromAndTo.getTo();
		float distance = distance(from, to);
		List<BusPath> paths = new ArrayList<>();
		if (distance <= BUS_MAX_DISTANCE) {
			long ride = Math.round(distance / BUS_SPEED);
			RouteBusLineItem line = new RouteBusLineItem(Arrays.asList(from, to));
			float cost = (float) (2 + Math.ceil(Math.max(0, distance / 1000 - 10) / 5));
			paths.add(new BusPath(distance, BUS_WAIT + ride, cost, Collections.singletonList(new BusStep(line))));
		}
		final BusRouteResult result = new BusRouteResult(from, to, paths);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onBusRouteSearched(result, 1000);
				}
			}
		});
	}

	/** 大圆距离（米） */
	private static float distance(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (float) (2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
	}
}
