/*
 * Lists system messages, one adapter_system_message row each, showing title, formatted time and
 * content.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.db.SystemMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 系统消息列表：标题、时间、内容
 */
public class SystemMessageAdapter extends BaseHomeAdapter {

	/**
	 * One formatter per adapter, used only while binding rows, with a pattern of year-month-day
	 * then hours and minutes.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	public SystemMessageAdapter(Context context, List<SystemMessage> list) {
		super(context, list);
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_system_message, null);
	}

	@Override
	public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {
		SystemMessage message = get(position);
		TextView title = obtainView(R.id.title);
		TextView time = obtainView(R.id.time);
		TextView content = obtainView(R.id.content);
		title.setText(message.getTitle());
		// The stored time is taken as milliseconds since the epoch and shown in the device's time
		// zone.
		time.setText(timeFormat.format(new Date(message.getTime())));
		content.setText(message.getContent());
	}

	public Object getItemAt(int position) {
		return getItem(position);
	}

	/** 去掉该行（调用者再 notifyDataSetChanged） */
	public void removeAt(int position) {
		// No refresh happens here, so several rows can be removed before a single
		// notifyDataSetChanged.
		remove(position);
	}
}
