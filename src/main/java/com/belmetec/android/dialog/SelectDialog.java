/*
 * Rebuilds a confirmation sheet each time it is shown. Each leg gets two lines, its number and
 * date and then its times and stations, and each passenger gets a name, cabin and price line. The
 * button click sets the confirmed flag and then dismisses, so the caller reads isConfirmed once
 * the dialog has closed.
 */
package com.belmetec.android.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.belmetec.android.R;
import com.belmetec.android.util.DateFormatter;
import com.belmetec.multway.model.client.TripLeg;
import com.belmetec.multway.model.client.TripPassenger;

import java.util.List;

/**
 * 退票、改签之前的确认：列出订单的各段（班次、时间、乘客与舱位）和退改签说明。
 * 点确定后 isConfirmed 为 true，对话框关闭；取消或返回则为 false。
 */
public class SelectDialog extends BottomDialog {

	private List<TripLeg> legs;
	private boolean confirmed;

	public SelectDialog(Activity activity) {
		super(activity);
	}

	public void setLegs(List<TripLeg> legs) {
		this.legs = legs;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	@Override
	public void show() {
		// Reset on every show so a confirmation from an earlier showing does not carry over.
		confirmed = false;
		container.removeAllViews();
		titleView.setText(R.string.select_dialog_title);
		tipsView.setText(R.string.select_dialog_tips);
		totalView.setVisibility(View.GONE);
		// setLegs must be called before show; a null list fails here.
		for (TripLeg leg : legs) {
			// Only mode 1 legs with an air name get a prefix. For example, air name X and number
			// 123 give "X 123"; any other leg shows the number alone.
			String no = leg.getMode() == 1 && !TextUtils.isEmpty(leg.getAirName()) ? leg.getAirName() + " " + leg.getNo()
					: leg.getNo();
			addLine(no + "  " + DateFormatter.formatDate(leg.getFromTime()), 15, 0xFF333333);
			addLine(DateFormatter.formatTime(leg.getFromTime()) + " " + leg.getFrom() + " → "
					+ DateFormatter.formatTime(leg.getToTime()) + " " + leg.getTo(), 14, 0xFF555555);
			for (TripPassenger passenger : leg.getPassengers()) {
				addPriceLine(passenger.getName() + "  " + passenger.getCabinName(),
						activity.getString(R.string.rmb_purse, passenger.getPrice()));
			}
		}
		super.show();
	}

	@Override
	public void onClick(View v) {
		confirmed = true;
		dismiss();
	}
}
