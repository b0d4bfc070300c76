/*
 * Contract for screens with pull-to-refresh lists, grids or scroll views and a banner area. The
 * create methods either take the view to wrap or take no argument. addViewPager attaches the
 * banner to a list or a GridViewWithHeaderAndFooter, and autoPlay then fills it from a JSONArray
 * of banners.
 */
package com.belmetec.android.listener;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.belmetec.android.view.GridViewWithHeaderAndFooter;
import com.belmetec.android.view.pullrefresh.PullToRefreshGridView;
import com.belmetec.android.view.pullrefresh.PullToRefreshListView;
import com.belmetec.android.view.pullrefresh.PullToRefreshScrollView;

import org.json.JSONArray;

public interface PullHomeWorkListener {
	
	/**
	 * 获取listView对象
	 */
	ListView getListView();
	
	GridView getGridView();
	
	ScrollView getScrollView();
	
	/**
	 * 设置刷新 可以滑动
	 */
	PullToRefreshListView createRefreshListView(ListView listView);
	
	/**
	 * 设置刷新 可以滑动
	 */
	PullToRefreshGridView createRefreshGridView(GridView gridView);
	
	/**
	 * 设置刷新 可以滑动
	 */
	PullToRefreshScrollView createRefreshScrollView(ScrollView scrollView);
	
	/**
	 * 设置刷新 可以滑动
	 */
	PullToRefreshListView createRefreshListView();
	
	/**
	 * 设置刷新 可以滑动
	 */
	PullToRefreshGridView createRefreshGridView();
	
	/**
	 * 设置刷新 可以滑动
	 */
	PullToRefreshScrollView createRefreshScrollView();
	
	/**
	 * 添加导航栏
	 */
	void addViewPager(ListView listView);

	void addViewPager(GridViewWithHeaderAndFooter gridView);

	/**
	 * 加载了导航栏之后对其进行数据的填充
	 */
	void autoPlay(JSONArray banners);
}
