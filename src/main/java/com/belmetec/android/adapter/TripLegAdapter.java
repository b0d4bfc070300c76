/*
 * Binds each leg of an order to one row built from adapter_trip_leg, and inflates one sub-row per
 * passenger into the row's nested LinearLayout on every bind. The setter flags decide which extra
 * controls appear. With selectable or checkable set, each passenger gets a tick box that flips
 * TripPassenger.isSelect and redraws the list. With editable set, a date field opens the calendar
 * for that leg. Ticks live on the passenger objects themselves, which is why getSelectedItems
 * finds them by walking every leg. The calendar is started through the context cast to Activity,
 * so the adapter must be built with an Activity.
 */
package com.belmetec.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.activity.CalendarActivity;
import com.belmetec.android.util.DateFormatter;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.multway.model.client.TripLeg;
import com.belmetec.multway.model.client.TripPassenger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 订单里的各段行程（飞机、火车）：去返程标记、序号、班次、起止时间，每位乘客的舱位和票价。
 * 退票（selectable）、改签（checkable）时乘客可以勾选，勾选记在 TripPassenger.isSelect 上；
 * 改签时（editable）每段可以选新的日期：日历带回 RESULT_DATE，"id" 是该段的位置。
 */
public class TripLegAdapter extends BaseHomeAdapter {

	/** 列表的各段，改签时就地改写 */
	public List<TripLeg> legs;
	/**
	 * The three flags are read only in onBindData, and the setters do not redraw, so a change
	 * shows after the next notifyDataSetChanged.
	 */
	private boolean editable;
	private boolean checkable;
	private boolean selectable;

	public TripLegAdapter(Context context, List<TripLeg> legs) {
		super(context, legs);
		this.legs = legs;
	}

	/** 可以给每段选改签日期 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/** 改签：乘客可勾选 */
	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	/** 退票：乘客可勾选 */
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * Returns the same element as legs.get, typed as Object, so callers cast it to TripLeg.
	 */
	public Object getLegAt(int position) {
		return legs.get(position);
	}

	/** 各段勾选的乘客 */
	public List<TripPassenger> getSelectedItems() {
		// Collected leg by leg, in list order. A passenger object held by two legs is added once
		// per leg, and the list is empty when nothing is ticked.
		List<TripPassenger> selected = new ArrayList<TripPassenger>();
		for (TripLeg leg : legs) {
			for (TripPassenger passenger : leg.getPassengers()) {
				if (passenger.isSelect()) {
					selected.add(passenger);
				}
			}
		}
		return selected;
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		// Inflated without a parent, so the root's layout_ attributes from the XML are not applied
		// here.
		return inflater.inflate(R.layout.adapter_trip_leg, null);
	}

	@Override
	public void onBindData(final int position, View convertView, ViewGroup parent) throws Exception {
		TripLeg leg = legs.get(position);
		ImageView goBack = obtainView(R.id.go_back);
		TextView number = obtainView(R.id.number);
		ImageView typeIcon = obtainView(R.id.type_icon);
		TextView no = obtainView(R.id.no);
		TextView date = obtainView(R.id.date);
		TextView startTime = obtainView(R.id.start_time);
		TextView from = obtainView(R.id.from);
		TextView duration = obtainView(R.id.duration);
		TextView endTime = obtainView(R.id.end_time);
		TextView day = obtainView(R.id.day);
		TextView to = obtainView(R.id.to);
		View endorseLayout = obtainView(R.id.endorse_layout);
		TextView endorseDate = obtainView(R.id.endorse_date);
		LinearLayout passengerLayout = obtainView(R.id.passengers);

		// The go/return value is used directly as a drawable resource id; 0 hides the marker.
		if (leg.getGoOrBack() != 0) {
			goBack.setVisibility(View.VISIBLE);
			goBack.setImageResource(leg.getGoOrBack());
		} else {
			goBack.setVisibility(View.GONE);
		}
		if (leg.getNumber() > 0) {
			number.setVisibility(View.VISIBLE);
			number.setText(context.getString(R.string.trip_leg_number, leg.getNumber()));
		} else {
			number.setVisibility(View.GONE);
		}
		// 出票方式：1 12306 购票，2 代购寄送，其它代购
		typeIcon.setVisibility(leg.getMode() == 2 ? View.VISIBLE : View.GONE);
		// Visibility follows getMode, while the picture follows getType: type 1 and type 2 have
		// their own icons, and any other type gets the default icon.
		typeIcon.setImageResource(leg.getType() == 1 ? R.drawable.icon_order_12306
				: leg.getType() == 2 ? R.drawable.icon_order_belmetec_post : R.drawable.icon_order_belmetec);
		String title = leg.getNo();
		// Only for mode 1 is the airline name put in front, separated by a space; for example,
		// airline "X" and number "123" show as "X 123".
		if (leg.getMode() == 1 && !TextUtils.isEmpty(leg.getAirName())) {
			title = leg.getAirName() + " " + title;
		}
		no.setText(title);
		date.setText(DateFormatter.formatDate(leg.getFromTime()));
		startTime.setText(DateFormatter.formatTime(leg.getFromTime()));
		endTime.setText(DateFormatter.formatTime(leg.getToTime()));
		day.setText(DateFormatter.formatDayOffset(leg.getFromTime(), leg.getToTime()));
		duration.setText(DateFormatter.formatDuration(leg.getFromTime(), leg.getToTime()));
		// For mode 1 the terminal is appended with no separator, and only when it is non-null.
		from.setText(leg.getMode() == 1 && leg.getFromTerm() != null ? leg.getFrom() + leg.getFromTerm() : leg.getFrom());
		to.setText(leg.getMode() == 1 && leg.getToTerm() != null ? leg.getTo() + leg.getToTerm() : leg.getTo());

		// A fresh listener is attached on every bind and captures this position, so a recycled row
		// always opens the calendar for the leg it now shows.
		if (editable) {
			endorseLayout.setVisibility(View.VISIBLE);
			endorseDate.setText(leg.getEndorseDate());
			endorseLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openCalendar(position);
				}
			});
		} else {
			endorseLayout.setVisibility(View.GONE);
		}

		// A recycled convertView still holds the previous leg's passenger rows, and without this
		// clear they would pile up.
		passengerLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(context);
		for (final TripPassenger passenger : leg.getPassengers()) {
			// Passing the parent with attachToRoot false keeps the row's XML layout params; the
			// row is added explicitly at the end of the loop.
			View row = inflater.inflate(R.layout.adapter_trip_leg_passenger, passengerLayout, false);
			ImageView check = (ImageView) row.findViewById(R.id.check);
			((TextView) row.findViewById(R.id.name)).setText(passenger.getName());
			((TextView) row.findViewById(R.id.cabin)).setText(passenger.getCabinName());
			((TextView) row.findViewById(R.id.price)).setText(context.getString(R.string.rmb_purse,
					String.valueOf(passenger.getPrice())));
			// Refund and change both use the same tick box. A newly inflated row has no listener,
			// so in the else branch taps do nothing.
			if (selectable || checkable) {
				check.setVisibility(View.VISIBLE);
				check.setImageResource(passenger.isSelect() ? android.R.drawable.checkbox_on_background
						: android.R.drawable.checkbox_off_background);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The adapter flips the model and rebinds, rather than swapping the image
						// in place, so the tick box always matches isSelect after rows are
						// rebuilt.
						passenger.setSelect(!passenger.isSelect());
						notifyDataSetChanged();
					}
				});
			} else {
				check.setVisibility(View.GONE);
			}
			passengerLayout.addView(row);
		}
	}

	/** 选该段的改签日期（今天起一年内），默认原出发日 */
	private void openCalendar(int position) {
		// The picker starts at now and moves to the departure only if that is later, so a leg that
		// has already left opens on today.
		TripLeg leg = legs.get(position);
		Calendar date = Calendar.getInstance();
		long departure = DateFormatter.toMillis(leg.getFromTime());
		if (departure > date.getTimeInMillis()) {
			date.setTimeInMillis(departure);
		}
		Intent intent = new Intent(context, CalendarActivity.class);
		// The result comes back to the hosting activity under RequestCodes.REQUEST_CALENDAR;
		// "Date" carries the Calendar as a Serializable, and "username" carries the endorse_date
		// text.
		intent.putExtra("id", position);
		intent.putExtra("Date", date);
		intent.putExtra("username", context.getString(R.string.endorse_date));
		((Activity) context).startActivityForResult(intent, RequestCodes.REQUEST_CALENDAR);
	}
}
