/*
 * Base for screens with a floating title bar over a pull-to-refresh list or grid.
 * customContentView stacks the refresh view built from the subclass's addHeaderView and an empty
 * LinearLayout in a FrameLayout, and creates a FloatTitleManager with the subclass's titles.
 * setFloatLayout relies on both, so it must run after customContentView; it hands the manager's
 * scroll listener to whichever refresh view exists. Radio group checks are passed on to the
 * manager.
 */
package com.belmetec.android.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.belmetec.android.factory.FloatTitleManager;
import com.belmetec.android.view.GridViewWithHeaderAndFooter;
import com.belmetec.android.view.pullrefresh.PullToRefreshGridView;
import com.belmetec.android.view.pullrefresh.PullToRefreshListView;

/**
 * 功能描述: 带有浮动栏的基类
 */
public abstract class BaseFloatActivity extends BasePullRefreshActivity implements RadioGroup.OnCheckedChangeListener {

    private FloatTitleManager floatTitleManager;
    private LinearLayout floatLayout;

    private PullToRefreshGridView pullToRefreshGridView;
    private PullToRefreshListView pullToRefreshListView;

    public abstract String[] getFloatTitle();

    public AbsListView addHeaderView(LayoutInflater inflater) {
        // The default returns null, so no refresh view is added and the manager receives a null
        // list.
        return null;
    }

    @Override
    public View customContentView() {
        FrameLayout parentLayout = new FrameLayout(this);
        AbsListView parent = addHeaderView(LayoutInflater.from(this));
        if (parent != null) {
            // The header-and-footer grid is tested before ListView; any other AbsListView type
            // gets no refresh view.
            if (parent instanceof GridViewWithHeaderAndFooter) {
                pullToRefreshGridView = createRefreshGridView((GridView) parent);
                parentLayout.addView(pullToRefreshGridView);
            } else if (parent instanceof ListView) {
                pullToRefreshListView = createRefreshListView((ListView) parent);
                parentLayout.addView(pullToRefreshListView);
            }
        }
        // Added after the list, so FrameLayout draws the float bar on top of it.
        floatLayout = new LinearLayout(this);
        parentLayout.addView(floatLayout);
        floatTitleManager = new FloatTitleManager(this, parent, getFloatTitle(), this);
        return parentLayout;
    }

    public void setFloatLayout() {
        // Same as the padded form with zero top and bottom padding.
        setFloatLayout(0, 0);
    }

    public void setFloatLayout(int padTop, int padBottom) {
        AbsListView.OnScrollListener scrollListener = floatTitleManager.setFloatLayout(floatLayout, padTop, padBottom);
        setPullAbListViewListener(scrollListener);
    }

    public void setFloatLayout(int layoutId) {
        AbsListView.OnScrollListener scrollListener = floatTitleManager.setFloatLayout(floatLayout, layoutId);
        setPullAbListViewListener(scrollListener);
    }

    /**
     * Only the refresh view built in customContentView is non-null, so one listener target is set.
     */
    private void setPullAbListViewListener(AbsListView.OnScrollListener onScrollListener) {
        if (pullToRefreshGridView != null) {
            pullToRefreshGridView.setOnScrollListener(onScrollListener);
        }
        if (pullToRefreshListView != null) {
            pullToRefreshListView.setOnScrollListener(onScrollListener);
        }
    }

    public View getCustomHeaderView() {
        return floatTitleManager.getCustomHeaderView();
    }

    public LinearLayout getFloatLayout() {
        return floatLayout;
    }

    public int getCheckedId() {
        return floatTitleManager.getCheckedId();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The manager keeps the checked id that getCheckedId reads back.
        floatTitleManager.setCheckedId(checkedId);
    }
}
