/*
 * Bottom-sheet summary of the chosen plans before booking: show lists each plan's heading and its
 * legs, with the chosen seat and price where a seat table is found, and the summed total. Both the
 * ok label and the page ok opens come from isGrab, so the two always agree. setParamsList must be
 * called before show or ok; its first entry is the outbound plan, a second one the return.
 */
package com.belmetec.android.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belmetec.android.R;
import com.belmetec.android.activity.GrabTrainTicketActivity;
import com.belmetec.android.activity.LoginTipsActivity;
import com.belmetec.android.activity.QueryMessageActivity;
import com.belmetec.android.model.QueryParams;
import com.belmetec.android.util.DateFormatter;
import com.belmetec.multway.model.client.OpenLeg;
import com.belmetec.multway.model.client.OpenPlan;
import com.belmetec.multway.model.client.OpenSeat;

import java.io.Serializable;
import java.util.List;

/**
 * 预订前确认所选方案：每程的各段、选的座位和票价，合计。
 * Confirming needs a login. A one-way plan whose chosen seats are sold out (seat state 0x20)
 * goes to the grab form, anything else to the order form; both get the pages' queries as "plan".
 */
public class PlanReserveDialog extends BottomDialog {

	private List<QueryParams> paramsList;
	/**
	 * Zero-based; the title shows it plus one, so index 0 reads as plan 1.
	 */
	private int selectedIndex;

	public PlanReserveDialog(Activity activity) {
		super(activity);
	}

	/** 去程在列表里选的是第几个方案 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void setParamsList(List<QueryParams> paramsList) {
		this.paramsList = paramsList;
	}

	private boolean isGrab() {
		// Grab only for a single plan whose seat state has the 0x20 bit set: state 0x21 matches,
		// 0x01 does not, and a round trip never does.
		return paramsList.size() == 1 && (paramsList.get(0).getPlan().getSeatState() & 0x20) == 0x20;
	}

	@Override
	public void show() {
		container.removeAllViews();
		titleView.setText(activity.getString(R.string.plan_reserve_title, selectedIndex + 1));
		double total = 0;
		for (int i = 0; i < paramsList.size(); i++) {
			QueryParams params = paramsList.get(i);
			OpenPlan plan = params.getPlan();
			String date = DateFormatter.formatDate(plan.getStartTime());
			String head = plan.getFrom() + " → " + plan.getTo() + "  " + date;
			// With two or more plans the first is labelled go and every later one back.
			if (paramsList.size() > 1) {
				head = activity.getString(i == 0 ? R.string.map_list_go : R.string.map_list_back) + "  " + head;
			}
			addLine(head, 15, 0xFF333333);
			for (OpenLeg leg : plan.getLegs()) {
				String text = leg.getRouteId() + "  " + DateFormatter.formatTime(leg.getStartTime()) + " "
						+ leg.getFromStop() + " → " + DateFormatter.formatTime(leg.getEndTime()) + " " + leg.getToStop();
				OpenSeat seat = seatOf(params, leg);
				if (seat != null) {
					addPriceLine(text + "  " + seat.getName(), activity.getString(R.string.rmb_purse, seat.getPrice()));
					// Only legs with a seat add to the total; a leg without a seat table shows as
					// a plain grey line and adds nothing.
					total += seat.getPrice();
				} else {
					addLine(text, 14, 0xFF555555);
				}
			}
		}
		totalView.setText(activity.getString(R.string.plan_reserve_total, total));
		okView.setText(isGrab() ? R.string.map_list_grab : R.string.map_list_reserve);
		super.show();
	}

	/** 这一段选的座位(座位表里第 seatPosition 个)；查不到座位表时为 null */
	private static OpenSeat seatOf(QueryParams params, OpenLeg leg) {
		// Mode 1 reads the depart seat table; every other mode, not only 2, reads the return
		// table.
		String key = leg.getRouteId() + "_" + leg.getFromStopCode() + "_" + leg.getToStopCode();
		List<OpenSeat> seats = leg.getMode() == 1 ? params.getDepartSeats().get(key) : params.getReturnSeats().get(key);
		// When a table is found, seatPosition must be a valid index into it.
		return seats == null ? null : seats.get(leg.getSeatPosition());
	}

	@Override
	public void onClick(View v) {
		// activity must be a LoginTipsActivity; when checkLogin returns false the sheet stays
		// open.
		if (!((LoginTipsActivity) activity).checkLogin(LoginTipsActivity.LoginTips.dialog)) {
			return;
		}
		dismiss();
		Intent intent = new Intent(activity, isGrab() ? GrabTrainTicketActivity.class : QueryMessageActivity.class);
		// The whole list goes along under the key plan, cast to Serializable.
		intent.putExtra("plan", (Serializable) paramsList);
		activity.startActivity(intent);
	}
}
