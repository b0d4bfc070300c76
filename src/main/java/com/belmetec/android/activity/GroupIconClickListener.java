/*
 * Click handler bound to one group index. It forwards a tap on a group header's icon to
 * Passenger12306Activity.onAction with that index.
 */
package com.belmetec.android.activity;

import android.view.View;

/**
 * 乘客分组头部的组图标（添加乘客）：交给页面的 onAction(组号)。
 */
public class GroupIconClickListener implements View.OnClickListener {

	private final Passenger12306Activity activity;
	private final int group;

	public GroupIconClickListener(Passenger12306Activity activity, int group) {
		this.activity = activity;
		this.group = group;
	}

	@Override
	public void onClick(View v) {
		activity.onAction(group);
	}
}
