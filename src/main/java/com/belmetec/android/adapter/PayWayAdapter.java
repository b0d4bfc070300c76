/*
 * Lists payment methods as plain text rows built in code rather than inflated from a layout. The
 * adapter starts with an empty list. setMode replaces the rows, filling them from the
 * pay_way_12306 string array for mode 1 only and leaving the list empty for any other mode.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.belmetec.android.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 支付方式列表（行在代码里建）。setMode(1)：12306 订单的支付方式，第 0 行为经 12306 用支付宝支付。
 */
public class PayWayAdapter extends BaseHomeAdapter {

	public PayWayAdapter(Context context) {
		super(context, new ArrayList<String>());
	}

	/** 1：12306 订单的支付方式 */
	public void setMode(int mode) {
		// Clearing first keeps repeated setMode calls from piling up duplicate rows.
		list.clear();
		if (mode == 1) {
			list.addAll(Arrays.asList(context.getResources().getStringArray(R.array.pay_way_12306)));
		}
		notifyDataSetChanged();
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		TextView row = new TextView(context);
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are given in dp and converted with the screen density. At density 3, the 52 dp row
		// is 156 px high and the 16 dp padding is 48 px.
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (52 * density)));
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		row.setTextColor(0xFF333333);
		return row;
	}

	@Override
	public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {
		((TextView) convertView).setText((String) get(position));
	}
}
