/*
 * Lists candidate trains for ticket grabbing with their times, duration and availability, and
 * ticks each train whose checked flag is set. The flag lives on the OpenEndorse objects, so
 * setSelectedCodes marks them directly and the next bind shows the ticks.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.multway.model.client.OpenEndorse;
import com.work.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 抢票的备选车次：车次、开到时间、历时、有无余票，勾选的打钩。
 * The train numbers chosen before (one string, e.g. "G13，D311") come in through setSelectedCodes
 * and tick their rows when the list is bound.
 */
public class GrabTrainAdapter extends BaseHomeAdapter {

	/** 列表的车次，勾选状态在各 OpenEndorse 上 */
	public List<OpenEndorse> dataList;
	/**
	 * Holds only the last string given to setSelectedCodes; ticking rows elsewhere does not change
	 * it.
	 */
	private String selectedCodes = "";
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

	public GrabTrainAdapter(Context context, List<OpenEndorse> endorses) {
		super(context, endorses);
		dataList = endorses;
	}

	/** 之前选过的车次，用“，”隔开 */
	public void setSelectedCodes(String codes) {
		selectedCodes = codes;
		// Only ever sets flags to true, so trains missing from the string keep the flag they had.
		// The split is on the full-width comma: "K1，T2" ticks K1 and T2, while "K1,T2" stays a
		// single code that matches nothing.
		for (OpenEndorse endorse : dataList) {
			if (!selectedCodes.isEmpty() && Arrays.asList(selectedCodes.split("，")).contains(endorse.getTrainNo())) {
				endorse.setChecked(true);
			}
		}
	}

	public String getSelectedCodes() {
		return selectedCodes;
	}

	public Object getItemAt(int position) {
		return getItem(position);
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_grab_train, null);
	}

	@Override
	public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {
		OpenEndorse endorse = get(position);
		TextView no = obtainView(R.id.no);
		TextView time = obtainView(R.id.time);
		TextView duration = obtainView(R.id.duration);
		TextView state = obtainView(R.id.state);
		ImageView check = obtainView(R.id.checkbox);
		no.setText(endorse.getTrainNo());
		time.setText(TimeUtils.format(endorse.getDepartTime(), timeFormat) + " - "
				+ TimeUtils.format(endorse.getArriveTime(), timeFormat));
		int minutes = endorse.getDuration();
		// Minutes are split into hours and remainder: 95 gives 1 and 35.
		duration.setText(context.getString(R.string.grab_train_duration, minutes / 60, minutes % 60));
		state.setText(endorse.isHasTickets() ? R.string.grab_train_has_ticket : R.string.grab_train_no_ticket);
		// INVISIBLE keeps the tick's space, so rows line up whether or not they are ticked.
		check.setVisibility(endorse.isChecked() ? View.VISIBLE : View.INVISIBLE);
	}
}
