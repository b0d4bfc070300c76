/*
 * Shows provinces as groups and their cities as children of an expandable list. Province JSON
 * objects come in the constructor. City arrays arrive later through addCityMap, keyed by the
 * province's numeric "Code", and until then a province reports no children. Each group or child
 * row reuses its inflated view through a holder kept in the view's tag.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.belmetec.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCityAdapter extends BaseExpandableListAdapter {

	private JSONArray mProvinceArray;

	/**
	 * City arrays by province code; a code with no entry yields null from getCityMap.
	 */
	private SparseArray<JSONArray> mCityArray;

	private LayoutInflater mInflater;

	public SelectCityAdapter(Context context, JSONArray mProvinceArray) {
		this.mProvinceArray = mProvinceArray;
		mInflater = LayoutInflater.from(context);
		mCityArray = new SparseArray<JSONArray>();
	}

	@Override
	public int getGroupCount() {
		return mProvinceArray.length();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		JSONObject provinceJson = (JSONObject) getGroup(groupPosition);

		JSONArray cities = null;

		try {
			// "Code" is stored as a string and parsed to the int key that addCityMap uses.
			int code = Integer.parseInt(provinceJson.getString("Code"));
			cities = getCityMap(code);
		} catch (JSONException e) {
		}

		// A province whose cities are not loaded reports 0, so it expands to nothing.
		return cities != null ? cities.length() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		Object o = null;

		try {
			// An out-of-range index throws JSONException, which is printed, and null is returned.
			o = mProvinceArray.get(groupPosition);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return o;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		JSONObject jsonObject = null;

		JSONObject group = (JSONObject) getGroup(groupPosition);

		try {
			// If the cities are not loaded, getCityMap returns null and the call fails inside the
			// try, so null is returned.
			jsonObject = getCityMap(Integer.parseInt(group.getString("Code")))
					.getJSONObject(childPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves; a child id is its position within its group.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder = null;

		// Inflate and build a holder only for a new view; recycled views carry their holder as the
		// tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_select_city_goup,
					null);

			groupHolder = new GroupHolder();

			groupHolder.mProvince = (TextView) convertView
					.findViewById(R.id.province);

			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		JSONObject itemJson = (JSONObject) getGroup(groupPosition);

		try {
			groupHolder.mProvince.setText(itemJson.getString("Name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_select_city_city,
					null);

			childHolder = new ChildHolder();

			childHolder.mCity = (TextView) convertView.findViewById(R.id.city);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}

		JSONObject itemJson = (JSONObject) getChild(groupPosition,
				childPosition);

		try {
			childHolder.mCity.setText(itemJson.getString("Name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void addCityMap(int key, JSONArray cites) {
		// Replaces any array already stored under this key.
		mCityArray.put(key, cites);

		// Refreshes the list so the province's new child count is picked up.
		notifyDataSetChanged();
	}

	public JSONArray getCityMap(int key) {
		return mCityArray.get(key);
	}

	class GroupHolder {
		TextView mProvince;
	}

	class ChildHolder {
		TextView mCity;
	}
}
