/*
 * Lists the user's trips in the shared order-row layout, handing every visible field to
 * OrderGroupAdapter.bindRow. setData swaps in a whole new list through the base adapter's
 * replaceAll.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmetec.android.R;
import com.belmetec.multway.model.client.TripOrder;

import java.util.List;

/**
 * 我的行程：每个行程的线路、订单状态、出发时间、人数与交通方式、金额（布局同订单行）。
 */
public class TripOrderAdapter extends BaseHomeAdapter {

	public TripOrderAdapter(Context context, List<TripOrder> trips) {
		super(context, trips);
	}

	/** 换成新的行程列表并刷新 */
	public void setData(List<TripOrder> trips) {
		replaceAll(trips);
	}

	/**
	 * Untyped access for callers; onBindData uses the typed get instead.
	 */
	public Object getItemAt(int position) {
		return getItem(position);
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_order, null);
	}

	@Override
	public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {
		// Passenger count, modes and price are passed as they come from the trip; all formatting
		// happens in bindRow.
		TripOrder trip = get(position);
		OrderGroupAdapter.bindRow(context, convertView, trip.getTravelName(), trip.getOrderStateName(),
				trip.getStartTime(), trip.getPassengerSize(), trip.getModes(), trip.getPrice());
	}
}
