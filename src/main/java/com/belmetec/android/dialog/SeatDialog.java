/*
 * Shows a bottom dialog with one checkbox per spare seat class, each labelled with its name and
 * price. show rebuilds the boxes from the current list every time it is called. A tick is written
 * straight onto the matching OpenSeat, unless the limit is already reached. getSelectedNames and
 * getSelectedSeats walk the same list to join the ticked seats' names for display and their codes
 * for the order.
 */
package com.belmetec.android.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.belmetec.android.R;
import com.belmetec.multway.model.client.OpenSeat;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢票的备选席别：勾上几个，主席别抢不到时也可以出这些。
 * The ticks live on the seats themselves (OpenSeat.isChecked), so the page reads them from
 * getSeats. A limit of -1 lets any number be ticked.
 */
public class SeatDialog extends BottomDialog {

	/**
	 * Starts as an empty list so show and the selection getters work before setSeats. setSeats
	 * stores the caller's list reference, so ticks land on the caller's own OpenSeat objects.
	 */
	private List<OpenSeat> seats = new ArrayList<>();
	private int limit = -1;

	public SeatDialog(Activity activity) {
		super(activity);
		titleView.setText(R.string.seat_spare_title);
		// Only one button is left visible, and onClick below just dismisses the dialog; by then
		// every tick is already stored on the seats.
		findViewById(R.id.cancel).setVisibility(View.GONE);
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setSeats(List<OpenSeat> seats) {
		this.seats = seats;
	}

	public List<OpenSeat> getSeats() {
		return seats;
	}

	public boolean hasSelection() {
		for (OpenSeat seat : seats) {
			if (seat.isChecked()) {
				return true;
			}
		}
		return false;
	}

	/** 勾上的席别名，用“，”隔开 */
	public CharSequence getSelectedNames() {
		StringBuilder names = new StringBuilder();
		for (OpenSeat seat : seats) {
			if (seat.isChecked()) {
				// The separator goes only before the second and later names. For example, two
				// ticked seats A and B give "A，B" with a full-width comma, and no ticks give an
				// empty builder.
				names.append(names.length() > 0 ? "，" : "").append(seat.getName());
			}
		}
		return names;
	}

	/** 勾上的席别代码，用“|”隔开(下单时的 backSeat) */
	public Object getSelectedSeats() {
		StringBuilder codes = new StringBuilder();
		for (OpenSeat seat : seats) {
			if (seat.isChecked()) {
				// For example, ticked codes O and M give "O|M", and no ticks give "".
				codes.append(codes.length() > 0 ? "|" : "").append(seat.getCode());
			}
		}
		return codes.toString();
	}

	/**
	 * Counts the ticks stored on the seats, not on the boxes. The listener stores a new tick only
	 * after its limit check, so the check sees the count before that tick.
	 */
	private int checkedCount() {
		int count = 0;
		for (OpenSeat seat : seats) {
			if (seat.isChecked()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public void show() {
		// Drops the boxes from an earlier show so repeated calls do not stack duplicate rows.
		container.removeAllViews();
		for (final OpenSeat seat : seats) {
			CheckBox box = new CheckBox(activity);
			box.setText(activity.getString(R.string.seat_spare_item, seat.getName(), seat.getPrice()));
			// The saved state is set before the listener is attached, so restoring ticks skips the
			// limit check and shows no toast.
			box.setChecked(seat.isChecked());
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					// Only ticking is checked; unticking is always stored. For example, with limit
					// 2 and two seats ticked, a third tick sees 2 >= 2 and is undone.
					if (isChecked && limit != -1 && checkedCount() >= limit) {
						// This setChecked(false) fires the listener again with false, which stores
						// false on the seat, so the box and the seat stay in step.
						button.setChecked(false);
						ToastUtil.show(activity, activity.getString(R.string.seat_spare_max, limit));
						return;
					}
					seat.setChecked(isChecked);
				}
			});
			container.addView(box);
		}
		super.show();
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
