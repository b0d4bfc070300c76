/*
 * Shows one row per city name, wrapped in the map_night_stop string. The list holds plain strings,
 * so get returns the city name itself.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetec.android.R;

import java.util.List;

/**
 * 地图页拉起面板里的“过夜”列表：方案中到达后要在当地过夜的城市，一城一行。
 */
public class NightStopAdapter extends BaseHomeAdapter {

	public NightStopAdapter(Context context, List<String> cities) {
		super(context, cities);
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_night_stop, null);
	}

	@Override
	public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {
		String city = get(position);
		TextView name = obtainView(R.id.name);
		name.setText(context.getString(R.string.map_night_stop, city));
	}
}
