/*
 * Groups are the caller's legs. Each leg's passengers and seats come from the QueryParams that
 * planOf picks for it. So setPlans must be given one plan, or two when any leg is a return leg,
 * before the list is shown. Counts and rows read that plan's passenger list live. A choice is
 * written into the Passenger object under the leg key and read back with getSeat on the next bind.
 * The QueryParams returned by getPlans are the same objects, so their passengers carry the
 * choices.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.db.Passenger;
import com.belmetec.android.model.QueryParams;
import com.belmetec.android.util.DateFormatter;
import com.belmetec.multway.model.client.OpenLeg;
import com.belmetec.multway.model.client.OpenSeat;

import java.util.List;

/**
 * 座位明细：一组一段行程，组下是这一程的乘客，每人列出这一段可选的座位，点一个就给他换上。
 * A leg of the return plan (isBackPlan) lists plan 1's passengers, any other plan 0's. The seats
 * are the leg's list in its plan (flights from the depart map, trains from the return map); the
 * choice is stored on the passenger under the leg key, so the plans handed back carry it.
 */
public class SeatExpandableAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List<OpenLeg> legs;
	/**
	 * Index 0 holds the outbound plan and index 1 the return plan.
	 */
	private List<QueryParams> plans;

	public SeatExpandableAdapter(Context context, List<OpenLeg> legs) {
		this.context = context;
		this.legs = legs;
	}

	public void setPlans(List<QueryParams> plans) {
		this.plans = plans;
	}

	public List<QueryParams> getPlans() {
		return plans;
	}

	private QueryParams planOf(OpenLeg leg) {
		// A return leg reads plan 1; every other leg reads plan 0.
		return plans.get(leg.isBackPlan() ? 1 : 0);
	}

	private static String keyOf(OpenLeg leg) {
		// Gives a key such as "G12_BJP_SHH". It must match the keys of the seat maps and is also
		// the key the passenger's choice is stored under.
		return leg.getRouteId() + "_" + leg.getFromStopCode() + "_" + leg.getToStopCode();
	}

	@Override
	public int getGroupCount() {
		return legs.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The row count is the passenger count of the plan that owns this leg.
		return planOf(legs.get(groupPosition)).getPassengers().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return legs.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return planOf(legs.get(groupPosition)).getPassengers().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_seat_detail_group, parent, false);
		}
		OpenLeg leg = legs.get(groupPosition);
		TextView goBack = (TextView) convertView.findViewById(R.id.go_back);
		TextView no = (TextView) convertView.findViewById(R.id.no);
		TextView fromTo = (TextView) convertView.findViewById(R.id.from_to);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		// 往返时各程的第一段标着“去程”“返程”(字符串的资源号)，其余为 -1
		goBack.setVisibility(leg.getGoOrBack() == -1 ? View.GONE : View.VISIBLE);
		// The value is a string resource id, so it is passed to setText only when it is not -1.
		if (leg.getGoOrBack() != -1) {
			goBack.setText(leg.getGoOrBack());
		}
		no.setText(leg.getRouteId());
		fromTo.setText(leg.getFromStop() + " → " + leg.getToStop());
		time.setText(DateFormatter.formatDate(leg.getStartTime()) + " " + DateFormatter.formatTime(leg.getStartTime()));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_seat_detail_passenger, parent, false);
		}
		OpenLeg leg = legs.get(groupPosition);
		final String key = keyOf(leg);
		QueryParams plan = planOf(leg);
		final Passenger passenger = plan.getPassengers().get(childPosition);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		LinearLayout seatLayout = (LinearLayout) convertView.findViewById(R.id.seat_layout);
		name.setText(passenger.getName());

		// Mode 1 reads the depart map and every other mode reads the return map. That map, and an
		// entry for this key, must exist, since the loop below iterates the list directly.
		List<OpenSeat> seats = leg.getMode() == 1 ? plan.getDepartSeats().get(key) : plan.getReturnSeats().get(key);
		OpenSeat current = passenger.getSeat(key);
		seatLayout.removeAllViews();
		for (final OpenSeat seat : seats) {
			TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.adapter_plan_seat, seatLayout, false);
			item.setText(context.getString(R.string.map_plan_seat, seat.getName(), seat.getPrice(), seat.getRemain()));
			// The chosen seat is matched with equals. If the passenger has no seat for this leg,
			// no chip is highlighted.
			boolean chosen = seat.equals(current);
			item.setSelected(chosen);
			item.setBackgroundResource(chosen ? R.drawable.border_white_bg_1efb97_radius5 : R.drawable.border_f4_bg_white);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores the seat on this passenger under this leg's key, then rebinds so the
					// highlight moves to it.
					passenger.put(key, seat);
					notifyDataSetChanged();
				}
			});
			seatLayout.addView(item);
		}
		return convertView;
	}
}
