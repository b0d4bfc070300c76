/*
 * Base screen that wraps a list in a pull-to-refresh view and keeps it in step with network
 * responses. wrapListView builds the PullToRefreshListView, registers this activity for its pull
 * events and applies the pull-refresh and scroll-load flags, so those flags must be set before it
 * runs. Pull down calls onRefresh and pull up calls onLoadMore. Every response through
 * handleResponse ends both pulls, stamps the last-updated label and applies hasMoreData again. An
 * empty view can be added once, under the list in the list's FrameLayout parent, and tapping it
 * refreshes by default.
 */
package com.belmetec.android.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.belmetec.android.R;
import com.belmetec.android.util.DateFormatter;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.android.view.pullrefresh.PullToRefreshBase;
import com.belmetec.android.view.pullrefresh.PullToRefreshGridView;
import com.belmetec.android.view.pullrefresh.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.json.JSONException;

/**
 * 下拉刷新以及加载更多
 */
public class PullToRefreshActivity extends LoginTipsActivity implements PullToRefreshBase.OnRefreshListener {

    /**
     * Set only by wrapListView (also when a PullToRefreshFragment binds its list). The getters
     * return null until then.
     */
    protected PullToRefreshBase refreshView;

    public PullToRefreshListView createPullListView() {
        return wrapListView((ListView) null);
    }

    /**
     * Read by wrapListView when it builds the view.
     */
    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    private boolean pullRefreshEnabled = true;

    /**
     * 是否可以下拉刷新；在刷新控件创建之前设置。
     */
    public void setPullToRefreshEnabled(boolean enabled) {
        // Also applied right away when the view already exists.
        pullRefreshEnabled = enabled;
        if (refreshView != null) {
            refreshView.setPullRefreshEnabled(enabled);
        }
    }

    /**
     * Subclasses override this to turn off loading on scroll; only wrapListView reads it.
     */
    public boolean isScrollLoadEnabled() {
        return true;
    }

    public boolean isEmptyClickRefresh() {
        return true;
    }

    /**
     * Each call configures the list again; returns null before wrapListView or when the view wraps
     * a grid.
     */
    public ListView getListView() {
        return refreshView instanceof PullToRefreshListView ? configureListView((PullToRefreshListView) refreshView) : null;
    }

    public GridView getGridView() {
        GridView gridView = null;
        if (refreshView instanceof PullToRefreshGridView) {
            gridView = (GridView) refreshView.getRefreshableView();
            gridView.setVerticalScrollBarEnabled(false);
        }
        return gridView;
    }

    /**
     * 获取空白布局
     * 
     * @return 空白布局
     */
    public View getEmptyView() {
        return emptyView;
    }

    /**
     * Needs refreshView to exist, so it must come after wrapListView.
     */
    public void refreshData() {
        dialog.hide();
        refreshView.doPullRefreshing(true, 100L);
    }

    private View emptyView;
    /**
     * Applied to the view again on every response, so a value set through applyHasMoreData lasts
     * across refreshes.
     */
    private boolean hasMoreData = true;

    private void setHasMore(boolean has) {
        hasMoreData = has;
        applyHasMoreData(refreshView, has);
    }

    /**
     * 获取刷新view
     * @return 刷新view
     */
    public PullToRefreshBase getRefreshView() {
        return refreshView;
    }

    public ListView configureListView(PullToRefreshListView refreshView) {
        ListView listView = refreshView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        return listView;
    }

    /**
     * Each call replaces refreshView; pull-up loading is always off, leaving loading more to
     * scrolling.
     */
    public PullToRefreshListView wrapListView(ListView listView) {
        refreshView = new PullToRefreshListView(this, listView);
        refreshView.setOnRefreshListener(this);
        refreshView.setPullLoadEnabled(false);
        refreshView.setPullRefreshEnabled(isPullRefreshEnabled());
        refreshView.setScrollLoadEnabled(isScrollLoadEnabled());
        return (PullToRefreshListView) refreshView;
    }

    @Override
    public void handleResponse(BaseResp resp) throws UnsupportedEncodingException,
            JSONException {
        super.handleResponse(resp);
        // Both pull states end here, so subclasses need not stop the spinner themselves.
        updateLastUpdated(refreshView);
        setHasMore(hasMoreData);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        onRefresh(refreshView);
    }

    /**
     * Other view types only update the field.
     */
    public void applyHasMoreData(PullToRefreshBase refreshView, boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        if (refreshView instanceof PullToRefreshListView) {
            ((PullToRefreshListView) refreshView).setHasMoreData(hasMoreData);
        }
        if (refreshView instanceof PullToRefreshGridView) {
            ((PullToRefreshGridView) refreshView).setHasMoreData(hasMoreData);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        onLoadMore(refreshView);
    }

    /**
     * 结束刷新（下拉、上拉都收起）
     */
    public void completeRefresh() {
        // Same as updateLastUpdated: closes both pulls and refreshes the label.
        updateLastUpdated(refreshView);
    }

    /**
     * 列表没有内容时显示空白布局（还没有时装上默认的）
     */
    public void updateEmptyView() {
        showEmptyLayout(R.layout.empty_date_item_01);
    }

    /**
     * 清除列表的选中项
     */
    public void clearSelection() {
        ListView listView = getListView();
        if (listView != null) {
            listView.clearChoices();
        }
    }

    /**
     * A null view is ignored; the label text is the current time formatted by DateFormatter.
     */
    public void updateLastUpdated(PullToRefreshBase refreshView) {
        if (refreshView != null) {
            String text = DateFormatter.format(new Date());
            refreshView.onPullUpRefreshComplete();
            refreshView.onPullDownRefreshComplete();
            refreshView.setLastUpdatedLabel(text);
        }
    }

    public void onEmptyViewClick() {
        refreshData();
    }

    /**
     * 设置空白布局
     * 
     * @param layoutId 空白布局id
     */
    public void showEmptyLayout(int layoutId) {
        // Inflated with no parent; setEmptyView supplies full-size layout params when it adds the
        // view.
        if (emptyView == null) {
            setEmptyView(getLayoutInflater().inflate(layoutId, null));
        }
    }

    public void setEmptyView(View emptyView) {
        // Runs only until a view is stored. The parent is cast to FrameLayout, so the list or grid
        // must sit directly in one.
        if (this.emptyView == null) {
            FrameLayout parent = null;
            if (getListView() != null) {
                getListView().setEmptyView(emptyView);
                parent = (FrameLayout) getListView().getParent();
            }
            if (getGridView() != null) {
                getGridView().setEmptyView(emptyView);
                parent = (FrameLayout) getGridView().getParent();
            }
            if (parent != null) {
                // Index 0 puts the empty view beneath the list in drawing order.
                parent.addView(emptyView, 0, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // Stored only when a parent was found; otherwise getEmptyView stays null and no
                // click listener is set, so a later call can try again.
                this.emptyView = emptyView;
            }
            if (isEmptyClickRefresh() && getEmptyView() != null) {
                getEmptyView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onEmptyViewClick();
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
