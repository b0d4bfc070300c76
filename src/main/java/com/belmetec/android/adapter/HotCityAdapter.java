/*
 * Shows each list item in a single TextView, using the city name for City items and the search
 * text for SearchHistory items.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.db.City;
import com.belmetec.android.db.SearchHistory;

import java.util.List;

public class HotCityAdapter extends BaseHomeAdapter{
	public HotCityAdapter(Context context, List list) {
		super(context, list);
	}
	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		View view = inflater.inflate(R.layout.hot_textview, null);
		return view;
	}
	@Override
	public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {
		// The inflated layout's root must be the TextView itself, because convertView is cast
		// directly.
		TextView mTextView = (TextView) convertView;
		Object itemCity = get(position);
		if(itemCity instanceof City){
			mTextView.setText(((City) itemCity).getCity());
		} else if(itemCity instanceof SearchHistory){
			mTextView.setText(((SearchHistory) itemCity).getSearch());
		}
	}
}
