package com.belmetec.android.view.listview.sticky;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 带分组头部的列表适配器：相邻的、头部 id 相同的行属于同一组
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 * 第 position 行所在组的头部
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * 第 position 行所在组的头部 id
	 */
	long getHeaderId(int position);
}
