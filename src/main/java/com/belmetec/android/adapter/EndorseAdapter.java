/*
 * Binds each change option as a row. Only the row at selectedPosition also gets a seat list
 * underneath, with a book button for each seat. The mode decides which heading and station fields
 * are used. Because the number view is tagged with the OpenEndorse and each book button with its
 * OpenSeat, the listener can read both from the two views it receives. setMode, the listener and
 * setSelectedPosition take effect only when rows are next bound.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.multway.model.client.OpenEndorse;
import com.belmetec.multway.model.client.OpenSeat;
import com.work.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 改签可选的班次（mode 1 航班，2 火车）：起止时间与站、班次、历时、最低价。点中的一行展开它的座位，
 * 有余票的座位可以预订：预订交给 OnSeatSelectListener.onSeatSelected(班次的视图, 座位的视图)，
 * 两个视图的 tag 分别是 OpenEndorse 和 OpenSeat。
 */
public class EndorseAdapter extends BaseHomeAdapter {

	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
	/**
	 * Defaults to train; any value other than 1 is treated as a train.
	 */
	private int mode = 2;
	/**
	 * -1 matches no position, so no seat list is open at first.
	 */
	private int selectedPosition = -1;
	private SeatPicker.OnSeatSelectListener listener;

	public EndorseAdapter(Context context, List<OpenEndorse> endorses) {
		super(context, endorses);
	}

	/** 1 航班，2 火车 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setOnSeatSelectListener(SeatPicker.OnSeatSelectListener listener) {
		this.listener = listener;
	}

	/** 展开座位的那一行 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_endorse, null);
	}

	@Override
	public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {
		OpenEndorse endorse = get(position);
		// Final so the book click handlers created below can pass this view to the listener.
		final TextView no = obtainView(R.id.no);
		TextView startTime = obtainView(R.id.start_time);
		TextView endTime = obtainView(R.id.end_time);
		TextView day = obtainView(R.id.day);
		TextView from = obtainView(R.id.from);
		TextView to = obtainView(R.id.to);
		TextView duration = obtainView(R.id.duration);
		TextView price = obtainView(R.id.price);
		LinearLayout seatLayout = obtainView(R.id.seats);

		no.setTag(endorse);
		if (mode == 1) {
			no.setText(endorse.getAircompanyName() + " " + endorse.getAirline());
			from.setText(endorse.getFromName() + endorse.getFromTerm());
			to.setText(endorse.getToName() + endorse.getToTerm());
		} else {
			no.setText(endorse.getTrainNo());
			from.setText(endorse.getFromName());
			to.setText(endorse.getToName());
		}
		startTime.setText(TimeUtils.format(endorse.getDepartTime(), timeFormat));
		endTime.setText(TimeUtils.format(endorse.getArriveTime(), timeFormat));
		// Shows "+N" when arrival is N days later, e.g. "+1"; zero or less leaves the field blank.
		day.setText(endorse.getDdays() > 0 ? "+" + endorse.getDdays() : "");
		int minutes = endorse.getDuration();
		// Duration is in minutes and is split into hours and minutes: 135 becomes 2 and 15.
		duration.setText(context.getString(R.string.grab_train_duration, minutes / 60, minutes % 60));

		List<OpenSeat> seats = endorse.getSeats();
		// -1 means no seat has been seen yet, so the first price always replaces it. With prices
		// 320.5 and 210 the lowest is 210; an empty seat list keeps -1 and leaves the price blank.
		double lowest = -1;
		for (OpenSeat seat : seats) {
			if (lowest < 0 || seat.getPrice() < lowest) {
				lowest = seat.getPrice();
			}
		}
		price.setText(lowest < 0 ? "" : context.getString(R.string.endorse_price_from, lowest));

		// Cleared on every bind because the row view may still hold seat rows from another
		// position.
		seatLayout.removeAllViews();
		if (position != selectedPosition) {
			seatLayout.setVisibility(View.GONE);
			return;
		}
		seatLayout.setVisibility(View.VISIBLE);
		LayoutInflater inflater = LayoutInflater.from(context);
		for (OpenSeat seat : seats) {
			View row = inflater.inflate(R.layout.adapter_endorse_seat, seatLayout, false);
			((TextView) row.findViewById(R.id.name)).setText(seat.getName());
			((TextView) row.findViewById(R.id.price)).setText(context.getString(R.string.rmb_purse, seat.getPrice()));
			((TextView) row.findViewById(R.id.remain)).setText(seat.getRemain() > 0
					? context.getString(R.string.endorse_remain, seat.getRemain()) : context.getString(R.string.endorse_no_ticket));
			final View book = row.findViewById(R.id.book);
			book.setTag(seat);
			// A seat with no tickets left gets a disabled button, so its taps never reach the
			// listener.
			book.setEnabled(seat.getRemain() > 0);
			book.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener set, tapping book does nothing.
					if (listener != null) {
						listener.onSeatSelected(no, book);
					}
				}
			});
			seatLayout.addView(row);
		}
	}
}
