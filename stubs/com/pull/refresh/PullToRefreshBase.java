/*
 * Stand-in for com.pull.refresh.PullToRefreshBase, the renamed (obfuscated) copy of the app's own
 * pull-to-refresh library com.belmetec.android.view.pullrefresh. It extends that class and only
 * maps the short names: a_2 = OnRefreshListener (a = onPullDownToRefresh, b = onPullUpToRefresh),
 * a(boolean, long) = doPullRefreshing, d() = onPullDownRefreshComplete, e() = onPullUpRefreshComplete.
 */
package com.pull.refresh;

import android.content.Context;
import android.view.View;

public abstract class PullToRefreshBase<T extends View> extends com.belmetec.android.view.pullrefresh.PullToRefreshBase<T> {

	/**
	 * 刷新回调：a 下拉刷新，b 上拉加载
	 */
	public interface a_2 {

		void a(PullToRefreshBase refreshView);

		void b(PullToRefreshBase refreshView);
	}

	protected PullToRefreshBase(Context context, T refreshableView) {
		super(context, refreshableView);
	}

	public void setOnRefreshListener(final a_2 listener) {
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onPullDownToRefresh(com.belmetec.android.view.pullrefresh.PullToRefreshBase refreshView) {
				listener.a(PullToRefreshBase.this);
			}

			@Override
			public void onPullUpToRefresh(com.belmetec.android.view.pullrefresh.PullToRefreshBase refreshView) {
				listener.b(PullToRefreshBase.this);
			}
		});
	}

	/**
	 * doPullRefreshing
	 */
	public void a(boolean smoothScroll, long delay) {
		doPullRefreshing(smoothScroll, delay);
	}

	/**
	 * onPullDownRefreshComplete
	 */
	public void d() {
		onPullDownRefreshComplete();
	}

	/**
	 * onPullUpRefreshComplete
	 */
	public void e() {
		onPullUpRefreshComplete();
	}
}
