/*
 * Shows the user's orders in an expandable list, with one group per key of the supplied map and
 * one row per order in that key's list. The constructor copies the keys once and sorts them by the
 * year and month read from the digits in each key, latest first. Group positions index that sorted
 * copy, while each group's orders are read from the map on every call. Rows are filled by bindRow,
 * a static helper that takes plain values, so it can bind any adapter_order row, not only orders.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.util.DateFormatter;
import com.belmetec.multway.model.client.OpenOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 我的订单：按下单月份分组（组名如 "2026年5月"，近的月份在前），每组列出订单的线路、状态、
 * 出发时间、人数与交通方式、金额。
 */
public class OrderGroupAdapter extends BaseExpandableListAdapter {

	/**
	 * Matches each run of digits; month() uses only the first two runs it finds.
	 */
	private static final Pattern NUMBER = Pattern.compile("\\d+");

	private final Context context;
	/**
	 * The caller's map, kept as is; each group's order list is looked up here by key on every
	 * count and bind.
	 */
	private final HashMap<String, List<OpenOrder>> groups;
	/**
	 * Sorted once in the constructor, so keys added to the map later get no group.
	 */
	private final List<String> keys;

	public OrderGroupAdapter(Context context, HashMap<String, List<OpenOrder>> groups) {
		this.context = context;
		this.groups = groups;
		keys = new ArrayList<String>(groups.keySet());
		Collections.sort(keys, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// The arguments are swapped to give descending order, so 202605 sorts before
				// 202512. A key with no digits maps to 0 and ends up last.
				return Long.compare(month(b), month(a));
			}
		});
	}

	/** "2026年5月" → 202605，读不出数字为 0 */
	private static long month(String key) {
		Matcher m = NUMBER.matcher(key);
		long value = 0;
		// Each number found shifts the previous value two decimal places. For "2026年5月" the loop
		// gives 2026, then 2026 * 100 + 5 = 202605. A key with a single number yields just that
		// number.
		for (int i = 0; i < 2 && m.find(); i++) {
			value = value * 100 + Long.parseLong(m.group());
		}
		return value;
	}

	public OpenOrder getOrder(int groupPosition, int childPosition) {
		// Turns the group position into a month key through the sorted list, then indexes that
		// month's orders. getChild and getChildView both read through here.
		return groups.get(keys.get(groupPosition)).get(childPosition);
	}

	@Override
	public int getGroupCount() {
		return keys.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(keys.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return keys.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getOrder(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions double as ids. hasStableIds returns false, so the list does not expect them to
		// hold across data changes.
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Reuses the recycled header when there is one. Only the title text changes per group.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(keys.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order, parent, false);
		}
		OpenOrder order = getOrder(groupPosition, childPosition);
		// The order fields are passed one by one, so bindRow needs no knowledge of OpenOrder.
		bindRow(context, convertView, order.getTravelName(), order.getOrderStateName(), order.getFromTime(),
				order.getPassengerSize(), order.getModes(), order.getPrice());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/** 一行订单或行程（布局 adapter_order） */
	static void bindRow(Context context, View row, String title, String state, String fromTime, int passengers,
			String modes, double price) {
		((TextView) row.findViewById(R.id.title)).setText(title);
		((TextView) row.findViewById(R.id.state)).setText(state);
		((TextView) row.findViewById(R.id.time)).setText(
				DateFormatter.formatDate(fromTime) + " " + DateFormatter.formatTime(fromTime));
		// Builds the transport text from a comma list. "1, 2" splits into "1" and " 2", which trim
		// to the plane and train names, joined as "plane+train". Unknown codes map to 0 and are
		// skipped, so "1,9" shows only the plane. Null or empty modes leave the text empty.
		StringBuilder ways = new StringBuilder();
		if (!TextUtils.isEmpty(modes)) {
			for (String mode : modes.split(",")) {
				int name = modeName(mode.trim());
				if (name != 0) {
					ways.append(ways.length() == 0 ? "" : "+").append(context.getString(name));
				}
			}
		}
		((TextView) row.findViewById(R.id.info)).setText(context.getString(R.string.order_info, passengers, ways));
		((TextView) row.findViewById(R.id.price)).setText(context.getString(R.string.rmb_purse, price));
	}

	/** 交通方式：1 飞机，2 火车，3 机场大巴，4 汽车 */
	private static int modeName(String mode) {
		// Maps codes "1" to "4" to string resources. Any other code returns 0, which bindRow
		// treats as "no name".
		switch (mode) {
		case "1":
			return R.string.order_mode_plane;
		case "2":
			return R.string.order_mode_train;
		case "3":
			return R.string.map_list_plane_bus;
		case "4":
			return R.string.map_list_coaches;
		default:
			return 0;
		}
	}
}
