/*
 * Shows a trip's route, date, duration and transfer count above a list of its legs in a window
 * pinned to the bottom of the screen. The window is non-modal and undimmed, and setExpanded
 * switches its height between half and full screen. Clicking a leg looks up that leg's points in
 * the stations map, clears the map and draws only that leg: a coloured line, a start marker and an
 * end marker. It then moves the camera to fit the leg. The trip must be set before show, and the
 * map, stations and icons before a click can draw anything.
 */
package com.belmetec.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.belmetec.android.R;
import com.belmetec.android.adapter.TripLegAdapter;
import com.belmetec.android.util.DateFormatter;
import com.belmetec.multway.model.client.OpenStation;
import com.belmetec.multway.model.client.Trip;
import com.belmetec.multway.model.client.TripLeg;
import com.work.util.ScreenUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 行程方案：从底部弹出，先占半屏（上面的地图仍可操作），可展开到全屏。列出行程的各段；点一段，
 * 地图上只画这一段（线路、起点和终点标记）并移到这一段。关闭后由页面重画整条行程。
 */
public class TripPlanDialog extends Dialog implements AdapterView.OnItemClickListener {

	private final Activity activity;
	private final TextView titleView;
	private final TextView infoView;
	private final TextView toggleView;
	private final ListView listView;
	private Bitmap startIcon;
	private Bitmap endIcon;
	private Trip trip;
	private AMap map;
	/**
	 * A null map or a missing key makes a click on that leg do nothing.
	 */
	private HashMap<String, List<OpenStation>> stations;
	/**
	 * false means half screen; the toggle view flips it.
	 */
	private boolean expanded;

	public TripPlanDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_trip_plan);
		titleView = (TextView) findViewById(R.id.title);
		infoView = (TextView) findViewById(R.id.info);
		toggleView = (TextView) findViewById(R.id.toggle);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		toggleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(!expanded);
			}
		});
		// Outside taps must not close the dialog, because in half-screen mode they are meant for
		// the map behind it.
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		// Together with the layout set in setExpanded, this pins the sheet to the bottom edge at
		// full width.
		window.setGravity(Gravity.BOTTOM);
		// 半屏时上面的地图照常可以拖动
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		// Without the dim the map behind stays fully visible.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Applies the collapsed height and the expand label before the first show.
		setExpanded(false);
	}

	public void setStartIcon(Bitmap startIcon) {
		this.startIcon = startIcon;
	}

	public void setEndIcon(Bitmap endIcon) {
		this.endIcon = endIcon;
	}

	public void setTrip(Trip trip) {
		this.trip = trip;
	}

	public void setMap(AMap map) {
		this.map = map;
	}

	/** 各段的站点，键为 "班次-出发站代码-到达站代码" */
	public void setStations(HashMap<String, List<OpenStation>> stations) {
		this.stations = stations;
	}

	/** 占半屏（没有展开） */
	public boolean isHalfScreen() {
		return !expanded;
	}

	/** 展开到全屏，或收回半屏 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		toggleView.setText(expanded ? R.string.trip_plan_collapse : R.string.trip_plan_expand);
		// Width is always full. Collapsed height is half the screen height, so a height of 1920
		// gives 960.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				expanded ? ViewGroup.LayoutParams.MATCH_PARENT : ScreenUtil.getScreenHeight(activity) / 2);
	}

	@Override
	public void show() {
		// trip must be set before show, or this line fails.
		titleView.setText(trip.getFrom() + " → " + trip.getTo());
		infoView.setText(activity.getString(R.string.trip_plan_info, DateFormatter.formatDate(trip.getFromTime()),
				DateFormatter.formatDuration(trip.getFromTime(), trip.getToTime()), trip.getTransferTimes()));
		// The adapter is rebuilt on each show, so a trip passed to setTrip between showings is
		// listed.
		listView.setAdapter(new TripLegAdapter(activity, trip.getLegs()));
		super.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes trip.getLegs() directly. This only works because the adapter lists the
		// same legs in the same order.
		TripLeg leg = trip.getLegs().get(position);
		List<OpenStation> points = stations == null ? null
				: stations.get(leg.getNo() + "-" + leg.getFromStopCode() + "-" + leg.getToStopCode());
		// Returns before clearing, so the map keeps whatever it showed.
		if (map == null || points == null || points.isEmpty()) {
			return;
		}
		// Removes every overlay, including the whole-trip drawing, so only this leg remains.
		map.clear();
		PolylineOptions line = new PolylineOptions();
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		for (OpenStation station : points) {
			LatLng point = new LatLng(station.getLat(), station.getLon());
			line.add(point);
			bounds.include(point);
		}
		// Mode 1 and mode 2 each get their own colour, and every other mode gets the third colour.
		line.color(activity.getResources().getColor(leg.getMode() == 1 ? R.color.color_5198ff
				: leg.getMode() == 2 ? R.color.title_color : R.color.color_ff9600));
		// Only mode 1 lines are geodesic, bending along the Earth's surface instead of running
		// straight on the map.
		line.geodesic(leg.getMode() == 1);
		map.addPolyline(line);
		// The list is known to be non-empty here. With a single point, both markers sit on the
		// same spot.
		OpenStation first = points.get(0);
		OpenStation last = points.get(points.size() - 1);
		map.addMarker(new MarkerOptions().position(new LatLng(first.getLat(), first.getLon()))
				.icon(BitmapDescriptorFactory.fromBitmap(startIcon)));
		map.addMarker(new MarkerOptions().position(new LatLng(last.getLat(), last.getLon()))
				.icon(BitmapDescriptorFactory.fromBitmap(endIcon)));
		// 200 is the padding kept around the fitted bounds.
		map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 200));
	}
}
