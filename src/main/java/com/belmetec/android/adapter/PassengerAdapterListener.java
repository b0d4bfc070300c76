package com.belmetec.android.adapter;

import android.view.View;

/**
 * PassengerAdapter 分组列表的组头部：由页面填内容；点组图标、点刷新交回页面。
 */
public interface PassengerAdapterListener {

	/**
	 * 组图标的动作，params[0] 为组号（Integer）
	 */
	void onAction(Object... params);

	/**
	 * 点了组头部的刷新
	 */
	void onRefreshRequested();

	/**
	 * 用第 groupPosition 组的数据填组头部（adapter_passenger12306_group）
	 */
	void bindGroupView(View view, int groupPosition);
}
