/*
 * Drives the plan list on the map screen from a caller-owned list of OpenPlan objects, which
 * addPlans and clear change in place. Group rows read only plan fields. Child rows and seat taps
 * go through seatsOf, which dereferences queryParams, so setQueryParams must be called before any
 * group is expanded. A seat tap rewrites the leg and plan objects themselves, refreshes the list,
 * then calls the callback if one is set. selectedIndex only decides which group gets the
 * highlighted border; the adapter never changes it.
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
import com.belmetec.android.model.QueryParams;
import com.belmetec.android.util.DateFormatter;
import com.belmetec.multway.model.client.OpenLeg;
import com.belmetec.multway.model.client.OpenPlan;
import com.belmetec.multway.model.client.OpenSeat;

import java.util.List;

/**
 * 地图页的方案列表：一组一个方案(时间、站、历时、中转、最低价)，展开后一行一段，
 * 每段列出可选的座位，点一个就换成它。
 * Seats come from the page's QueryParams (flights from the depart map, trains and coaches from
 * the return map, keyed routeId_fromStopCode_toStopCode). Choosing a seat moves the leg's seat
 * position, recounts the plan's price and its sold-out flag (0x20 when a chosen seat has none
 * left), and asks the callback to reset what the map shows of the old choice.
 */
public class PlanListAdapter extends BaseExpandableListAdapter {

	/**
	 * resetSearch is called after every seat choice, once the list has been refreshed.
	 */
	public interface Callback {
		void resetSearch();
	}

	private final Context context;
	/**
	 * The caller's list, not a copy, so addPlans and clear also change it for the caller.
	 */
	private final List<OpenPlan> plans;
	private Callback callback;
	private QueryParams queryParams;
	/** 这次查询有几程：1 单程，2 往返 */
	private int detailCount = 1;
	/**
	 * Starts at 0, so the first plan is highlighted until the page sets another index.
	 */
	private int selectedIndex;

	public PlanListAdapter(Context context, List<OpenPlan> plans) {
		this.context = context;
		this.plans = plans;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setDetailCount(int detailCount) {
		this.detailCount = detailCount;
	}

	public void setQueryParams(QueryParams queryParams) {
		this.queryParams = queryParams;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public OpenPlan getPlan(int position) {
		return plans.get(position);
	}

	/** 下一页的方案接在后面 */
	public void addPlans(List<OpenPlan> more) {
		// New plans go after the existing ones, so the positions of groups already shown stay the
		// same.
		plans.addAll(more);
		notifyDataSetChanged();
	}

	public void clear() {
		plans.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return plans.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return plans.get(groupPosition).getLegs().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return plans.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return plans.get(groupPosition).getLegs().get(childPosition);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_plan_group, parent, false);
		}
		OpenPlan plan = plans.get(groupPosition);
		TextView recommend = (TextView) convertView.findViewById(R.id.recommend);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		TextView day = (TextView) convertView.findViewById(R.id.day);
		TextView fromTo = (TextView) convertView.findViewById(R.id.from_to);
		TextView duration = (TextView) convertView.findViewById(R.id.duration);
		TextView transfer = (TextView) convertView.findViewById(R.id.transfer);
		TextView price = (TextView) convertView.findViewById(R.id.price);
		TextView state = (TextView) convertView.findViewById(R.id.state);

		int flag = plan.getRecommendFlag();
		// Only flags 1 and 2 show the badge. Flag 2 reads "fastest"; flag 1 reads "cheapest".
		recommend.setVisibility(flag == 1 || flag == 2 ? View.VISIBLE : View.GONE);
		recommend.setText(flag == 2 ? R.string.map_plan_fastest : R.string.map_plan_cheapest);
		time.setText(DateFormatter.formatTime(plan.getStartTime()) + " - " + DateFormatter.formatTime(plan.getEndTime()));
		day.setText(DateFormatter.formatDayOffset(plan.getStartTime(), plan.getEndTime()));
		fromTo.setText(plan.getFromStop() + " → " + plan.getToStop());
		duration.setText(plan.getDuration());
		// Joins the route ids of all legs. Legs G12 and MU5 give "G12 / MU5", shown in the
		// transfer text or the direct text.
		StringBuilder nos = new StringBuilder();
		for (OpenLeg leg : plan.getLegs()) {
			nos.append(nos.length() > 0 ? " / " : "").append(leg.getRouteId());
		}
		transfer.setText(plan.getTransferTimes() > 0
				? context.getString(R.string.map_plan_transfer, plan.getTransferTimes(), nos)
				: context.getString(R.string.map_plan_direct, nos));
		price.setText(context.getString(R.string.map_plan_price, plan.getBottomPrice()));
		// The badge follows bit 0x20 alone. After a seat tap, chooseSeat leaves the state at
		// exactly 0x20 or 0.
		state.setVisibility((plan.getSeatState() & 0x20) == 0x20 ? View.VISIBLE : View.GONE);
		// Both the selected state and the border are set on every bind, because a recycled header
		// may come from the highlighted group.
		convertView.setSelected(groupPosition == selectedIndex);
		convertView.setBackgroundResource(groupPosition == selectedIndex ? R.drawable.border_ff8204_bg_white
				: R.drawable.border_f4_bg_white);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_plan_leg, parent, false);
		}
		final OpenPlan plan = plans.get(groupPosition);
		final OpenLeg leg = plan.getLegs().get(childPosition);
		TextView no = (TextView) convertView.findViewById(R.id.no);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		TextView fromTo = (TextView) convertView.findViewById(R.id.from_to);
		TextView remark = (TextView) convertView.findViewById(R.id.remark);
		LinearLayout seatLayout = (LinearLayout) convertView.findViewById(R.id.seat_layout);
		TextView tips = (TextView) convertView.findViewById(R.id.tips);

		no.setText(leg.getRouteId() + " " + leg.getAgencyName());
		time.setText(DateFormatter.formatTime(leg.getStartTime()) + " - " + DateFormatter.formatTime(leg.getEndTime())
				+ DateFormatter.formatDayOffset(leg.getStartTime(), leg.getEndTime()) + "  " + leg.getLegDuration());
		fromTo.setText(leg.getFromStop() + " → " + leg.getToStop());
		// The remark line is hidden when the leg has no transfer detail. The text is still set, to
		// null in that case.
		remark.setVisibility(leg.getTransferDetail() == null ? View.GONE : View.VISIBLE);
		remark.setText(leg.getTransferDetail());

		// A recycled row may still hold another leg's seat chips, so they are cleared before new
		// ones are added.
		seatLayout.removeAllViews();
		List<OpenSeat> seats = seatsOf(leg);
		if (seats != null) {
			for (int i = 0; i < seats.size(); i++) {
				OpenSeat seat = seats.get(i);
				TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.adapter_plan_seat,
						seatLayout, false);
				item.setText(context.getString(R.string.map_plan_seat, seat.getName(), seat.getPrice(), seat.getRemain()));
				// A leg's seat position is an index into the seat list returned by seatsOf.
				boolean chosen = i == leg.getSeatPosition();
				item.setSelected(chosen);
				item.setBackgroundResource(chosen ? R.drawable.border_white_bg_1efb97_radius5 : R.drawable.border_f4_bg_white);
				// The loop index is copied into a final so the click handler keeps this chip's
				// index.
				final int position = i;
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chooseSeat(plan, leg, position);
					}
				});
				seatLayout.addView(item);
			}
		}
		// Tips appear only under the last leg of each plan.
		tips.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
		tips.setText(detailCount > 1 ? R.string.map_plan_tips_round : R.string.map_plan_tips_one);
		return convertView;
	}

	/** 这一段可选的座位；没有查到时为 null */
	private List<OpenSeat> seatsOf(OpenLeg leg) {
		// For route G12 from stop BJP to stop SHH, the key is "G12_BJP_SHH". Mode 1 legs look in
		// the depart map; every other mode looks in the return map. A missing map or key yields
		// null.
		String key = leg.getRouteId() + "_" + leg.getFromStopCode() + "_" + leg.getToStopCode();
		if (leg.getMode() == 1) {
			return queryParams.getDepartSeats() == null ? null : queryParams.getDepartSeats().get(key);
		}
		return queryParams.getReturnSeats() == null ? null : queryParams.getReturnSeats().get(key);
	}

	private void chooseSeat(OpenPlan plan, OpenLeg leg, int position) {
		// The new position is stored first so the recount below already uses it.
		leg.setSeatPosition(position);
		double price = 0;
		int seatState = 0;
		// Sums the chosen seat of every leg that has a seat list; legs without one add nothing.
		// One chosen seat with remain 0 or less is enough to mark the whole plan sold out.
		for (OpenLeg l : plan.getLegs()) {
			List<OpenSeat> seats = seatsOf(l);
			if (seats != null) {
				// Each leg's seat position must be a valid index into its own seat list.
				OpenSeat seat = seats.get(l.getSeatPosition());
				price += seat.getPrice();
				if (seat.getRemain() <= 0) {
					seatState = 0x20;
				}
			}
		}
		// A whole price is written without decimals, so 680.0 becomes "680", while 1234.5 stays
		// "1234.5".
		plan.setBottomPrice(price == Math.rint(price) ? String.valueOf((long) price) : String.valueOf(price));
		plan.setSeatState(seatState);
		// The list is refreshed before the callback runs, so the new price and badge are already
		// bound.
		notifyDataSetChanged();
		if (callback != null) {
			callback.resetSearch();
		}
	}
}
