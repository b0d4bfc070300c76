/*
 * Fills one row per live-status entry: the heading comes from the leg the entry belongs to, and
 * the times and stations from the entry itself. A mode 1 leg counts as a flight and gets labelled
 * gate, counter and belt fields. Any other mode, or a missing leg, shows only the first two values
 * with no labels.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.util.DateFormatter;
import com.belmetec.multway.model.client.OpenAirList;
import com.belmetec.multway.model.client.TripLeg;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程地图侧栏里各段的实时动态（OpenAirList，带所属的 TripLeg）：班次与状态，计划与实际的起止时间，
 * 航班的登机口、值机柜台、行李转盘，火车的检票口与站台。items 由页面直接追加。
 */
public class AirListAdapter extends BaseHomeAdapter {

	public List items;

	public AirListAdapter(Context context, ArrayList items) {
		super(context, items);
		this.items = items;
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_air_list, null);
	}

	@Override
	public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {
		OpenAirList air = get(position);
		TripLeg leg = air.getLeg();
		TextView no = obtainView(R.id.no);
		TextView state = obtainView(R.id.state);
		TextView planStart = obtainView(R.id.plan_start);
		TextView planEnd = obtainView(R.id.plan_end);
		TextView factStart = obtainView(R.id.fact_start);
		TextView factEnd = obtainView(R.id.fact_end);
		TextView from = obtainView(R.id.from);
		TextView to = obtainView(R.id.to);
		TextView info = obtainView(R.id.info);

		// A missing leg gives an empty heading and the non-flight layout. A flight leg with an
		// airline name shows "name number"; a train, or a flight with no airline name, shows only
		// its number.
		boolean flight = leg != null && leg.getMode() == 1;
		String title = leg == null ? "" : leg.getNo();
		if (flight && !TextUtils.isEmpty(leg.getAirName())) {
			title = leg.getAirName() + " " + title;
		}
		no.setText(title);
		state.setText(air.getState());
		planStart.setText(DateFormatter.formatTime(air.getPlanStartTime()));
		planEnd.setText(DateFormatter.formatTime(air.getPlanEndTime()));
		// Actual times are shown only when present, wrapped in air_fact_time; an empty value
		// leaves the field blank instead of formatting nothing.
		factStart.setText(TextUtils.isEmpty(air.getFactStartTime()) ? ""
				: context.getString(R.string.air_fact_time, DateFormatter.formatTime(air.getFactStartTime())));
		factEnd.setText(TextUtils.isEmpty(air.getFactEndTime()) ? ""
				: context.getString(R.string.air_fact_time, DateFormatter.formatTime(air.getFactEndTime())));
		from.setText(air.getFrom());
		to.setText(air.getTo());

		StringBuilder text = new StringBuilder();
		if (flight) {
			append(text, R.string.air_gate, air.getDjk());
			append(text, R.string.air_counter, air.getZjgt());
			append(text, R.string.air_belt, air.getXlzp());
		} else {
			// Label 0 tells append to print the raw value; for non-flights the third field is
			// never shown.
			append(text, 0, air.getDjk());
			append(text, 0, air.getZjgt());
		}
		info.setText(text);
	}

	/**
	 * Skips empty values and puts two spaces only between added parts. With gate A1, no counter
	 * and belt 5, the line holds the gate and belt parts with one gap and no leading spaces.
	 */
	private void append(StringBuilder text, int label, String value) {
		if (!TextUtils.isEmpty(value)) {
			text.append(text.length() == 0 ? "" : "  ").append(label == 0 ? value : context.getString(label, value));
		}
	}
}
