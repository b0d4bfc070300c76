/*
 * Lists emergency contacts, one adapter_sos_people row per SOSEmergencyPeople, showing name,
 * mobile number and the help message text.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.db.SOSEmergencyPeople;

import java.util.List;

/**
 * 紧急联系人列表：姓名、手机号、求救短信
 */
public class SosPeopleAdapter extends BaseHomeAdapter {

	public SosPeopleAdapter(Context context, List<SOSEmergencyPeople> list) {
		super(context, list);
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_sos_people, null);
	}

	@Override
	public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {
		// The element type comes from the assignment, so every item in the list must be an
		// SOSEmergencyPeople.
		SOSEmergencyPeople people = get(position);
		TextView name = obtainView(R.id.name);
		TextView mobile = obtainView(R.id.mobile);
		TextView content = obtainView(R.id.content);
		name.setText(people.getName());
		mobile.setText(people.getMobile());
		content.setText(people.getContent());
	}

	/** 换成新的列表并刷新 */
	public void setData(List<SOSEmergencyPeople> list) {
		replaceAll(list);
	}

	public Object getItemAt(int position) {
		// Returns the row's item typed as Object; callers cast it to SOSEmergencyPeople.
		return getItem(position);
	}
}
