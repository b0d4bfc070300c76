/*
 * Binds a price tile per position from a JSONArray of objects with Remarks and Price, hiding the
 * loading view and showing the currency mark on every bind.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetec.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CanvasAdapter extends BaseHomeAdapter{
	/**
	 * The row count is this field, not the array length. It starts at 0, so nothing shows until a
	 * caller sets it, and it must not exceed the array length for get to find each item.
	 */
	public int count = 0;
	public CanvasAdapter(Context context, JSONArray ticketPriceArray) {
		super(context, ticketPriceArray);
	}
	
	@Override
	public int getCount() {
		return count;
	}
	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_canvas, null);
	}
	@Override
	public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {
		RelativeLayout mContainer = obtainView(R.id.container);
		TextView mTitle = obtainView(R.id.title);
		TextView mPrice = obtainView(R.id.price);
		View mLoading = obtainView(R.id.loading);
		View mRmb = obtainView(R.id.rmb);
		mLoading.setVisibility(View.GONE);
		mRmb.setVisibility(View.VISIBLE);
		// consecutive drawable resources, one per position
		mContainer.setBackgroundResource(2130837617 + position);
		
		JSONObject itemJson = get(position);
		// Remarks is read as an int and passed to setText, which treats it as a string resource
		// id.
		mTitle.setText(itemJson.getInt("Remarks"));
		// Only a single trailing ".0" is removed: "680.0" becomes "680", while "680.00" stays as
		// is.
		String price = itemJson.getString("Price").replaceAll("\\.0$", "");
		mPrice.setText(price);
	}

}
