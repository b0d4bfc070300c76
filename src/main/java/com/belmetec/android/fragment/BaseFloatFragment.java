/*
 * Base for list or grid pages that keep a floating title bar over a pull-to-refresh view.
 * customContentView stacks two things in one FrameLayout: the refresh view built around the
 * subclass's addHeaderView result, and an empty LinearLayout. It then hands the inner list or
 * grid, the titles and this fragment (as radio listener) to a FloatTitleManager. setFloatLayout
 * must come after that. It fills the floating layout through the manager and attaches the scroll
 * listener the manager returns to whichever refresh view exists.
 */
package com.belmetec.android.fragment;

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
 * ‘浮动’ 类型fragment
 *
 */
public abstract class BaseFloatFragment extends BasePullRefreshFragment
        implements RadioGroup.OnCheckedChangeListener {

    private LinearLayout floatLayout;
    private PullToRefreshGridView pullToRefreshGridView;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Titles handed to FloatTitleManager; read once, while the content view is built.
     */
    public abstract String[] getFloatTitle();
    private FloatTitleManager floatTitleManager;
    
    @Override
    public View customContentView() {

        FrameLayout parentLayout = new FrameLayout(activity);

        AbsListView parent = addHeaderView(LayoutInflater.from(activity));
		if (parent != null) {
			// The header-and-footer grid is tested first. Any other AbsListView type, or a null
			// result, adds no refresh view, and the same value is still passed to the manager
			// below.
			if (parent instanceof GridViewWithHeaderAndFooter) {//获取gridview的最顶部view
				pullToRefreshGridView = createRefreshGridView((GridView) parent);
				parentLayout.addView(pullToRefreshGridView);
			} else if (parent instanceof ListView) {//获取listview的最顶部view
				pullToRefreshListView = createRefreshListView((ListView) parent);
				parentLayout.addView(pullToRefreshListView);
			}
			
		}
        
        // Added after the refresh view, so the FrameLayout draws it on top.
        floatLayout = new LinearLayout(activity);
        parentLayout.addView(floatLayout);
        
        floatTitleManager = new FloatTitleManager(activity, parent, getFloatTitle(), this);
        return parentLayout;

    }
    
    /**
     * 设置浮动layout，位于指定位置；并增加GridView事件
     */
    public void setFloatLayout() {
    	// Uses zero padding at top and bottom.
    	setFloatLayout(0, 0);
    }
    
	/**
     * 设置浮动layout，位于指定位置；并增加GridView事件
     * @param padTop 顶部间距
     * @param padBottom 底部间距
     */
	public void setFloatLayout(int padTop, int padBottom) {

		// floatTitleManager only exists after customContentView has run, so this must not be
		// called earlier.
		AbsListView.OnScrollListener listener = floatTitleManager.setFloatLayout(floatLayout, padTop, padBottom);

		if (this.pullToRefreshGridView != null) {
			this.pullToRefreshGridView.setOnScrollListener(listener);
		}
		if (this.pullToRefreshListView != null) {
			this.pullToRefreshListView.setOnScrollListener(listener);
		}
	}
    
    /**
     * 返回浮动layout
     * @return
     */
    public LinearLayout getFloatLayout() {
    	return floatLayout;
    }

    /**
     * 子类可以重写这个方法，添加内容区
     * 
     * @param inflater
     * @return
     */
    public AbsListView addHeaderView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, final int checkedId) {

    	// Checked ids from the floating radio titles are forwarded to the manager built in
    	// customContentView.
    	floatTitleManager.setCheckedId(checkedId);
       
    }

}
