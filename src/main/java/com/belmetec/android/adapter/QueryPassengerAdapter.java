/*
 * Extends the passenger list with a pass that marks which passengers can be changed.
 * setSelect(true) sorts every item by isChecked into the select list or the noSelect count and
 * writes each item's "Select" flag. setSelect(false) only clears the flags. clear() empties the
 * list and clears the flags.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmetec.android.R;
import com.belmetec.android.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryPassengerAdapter extends PassengerAdapter {

	// 未选中
	private int noSelect = 0;

	/**
	 * Items judged eligible by setSelect(true); setSelect never empties it, so only clear() resets
	 * it.
	 */
	private List<JSONObject> select = new ArrayList<JSONObject>();

	public QueryPassengerAdapter(Context context, JSONArray array) {
		super(context, array);
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_query_passenger, null);
	}

	@Override
	public void onBindData(int position, View convertView, ViewGroup parent)
			throws Exception {
		super.onBindData(position, convertView, parent);
	}

	public List<JSONObject> getSelect() {
		return select;
	}

	public int getSelectCount() {
		// Total items sorted by setSelect(true): 5 passengers with 2 in a blocked state give 3 + 2
		// = 5.
		return select.size() + noSelect;
	}

	public void clear() {
		select.clear();
		setSelect(false);
		notifyDataSetChanged();
	}

	@Override
	public void setSelect(boolean isSelect) {
		// The superclass always receives true, whatever isSelect is.
		super.setSelect(true);
		noSelect = 0;

		for (int i = 0; i < getCount(); i++) {
			JSONObject tempJson = (JSONObject) get(i);

			try {
				// 清空选中
				if (!isSelect) {
					tempJson.put("Select", false);
				} else {
					if (isChecked(tempJson)) {
						// 选中可改签
						select.add(tempJson);
						tempJson.put("Select", true);
					} else {
						// 未选中不可改签
						noSelect++;
						tempJson.put("Select", false);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Eligible unless "State" equals the order_state_4 or order_state_13 text. As a side effect it
	 * stores in "Orderstate" the matching change_4 or change_13 string resource id, or -1 when
	 * eligible.
	 */
	public boolean isChecked(JSONObject itemJson) throws JSONException {
		boolean flag = false;

		String order4 = FileUtils.getString(context, R.string.order_state_4);
		String order13 = FileUtils.getString(context, R.string.order_state_13);
		// A missing "State" throws JSONException, which setSelect catches and prints, leaving that
		// item uncounted.
		String state = itemJson.getString("State");

		if (order4.equals(state)) {
			itemJson.put("Orderstate", R.string.change_4);
		} else if (order13.equals(state)) {
			itemJson.put("Orderstate", R.string.change_13);
		} else {
			itemJson.put("Orderstate", -1);
			flag = true;
		}

		return flag;
	}

	public int getNoSelect() {
		return noSelect;
	}
}
