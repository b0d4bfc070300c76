/*
 * Base fragment that wraps a ListView or GridView in a pull-to-refresh container obtained from its
 * host PullToRefreshActivity. It hands response handling, last-updated stamps, has-more-data state
 * and dialogs to that activity. refresh and updateHasMoreData dereference refreshView, so
 * bindListView must have run first. Subclasses tune behaviour by overriding isPullRefreshEnabled,
 * isPullLoadEnabled, isRetryEnabled and loadMore. Every server response pushes the stored
 * loadMoreEnabled flag to the activity again.
 */
package com.belmetec.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.belmetec.android.activity.PullToRefreshActivity;
import com.belmetec.android.model.AlertDialogParams;
import com.belmetec.multway.model.BaseResp;
import com.common.dialog.widget.AlertDialog;
import com.belmetec.android.view.pullrefresh.PullToRefreshBase;
import com.belmetec.android.view.pullrefresh.PullToRefreshGridView;
import com.belmetec.android.view.pullrefresh.PullToRefreshListView;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 上拉刷新页面 基类
 */
public class PullToRefreshFragment extends BaseHomeFragment implements PullToRefreshBase.OnRefreshListener {

    private View emptyView;
    /** 只提示一次用的键：本页的类名 */
    protected final String tipKey = getClass().getSimpleName();
    /**
     * Set in onCreate from getActivity(), so the host must be a PullToRefreshActivity or that cast
     * throws.
     */
    public PullToRefreshActivity activity;
    private PullToRefreshBase refreshView;

    private boolean loadMoreEnabled = true;

    public PullToRefreshListView bindListView(ListView listView) {
        // The wrapper is cast to PullToRefreshListView on return, so wrapListView must produce
        // that type.
        refreshView = activity.wrapListView(listView);
        refreshView.setOnRefreshListener(this);
        refreshView.setPullLoadEnabled(isPullLoadEnabled());
        refreshView.setPullRefreshEnabled(isPullRefreshEnabled());
        // Scroll-triggered loading stays off. Further pages come only from pulling up, which
        // reaches loadMore through onPullUpToRefresh.
        refreshView.setScrollLoadEnabled(false);
        return (PullToRefreshListView) refreshView;
    }

    public void addEmptyView(View view) {
        // Only the first empty view that actually gets attached is kept, and later calls are
        // ignored. If neither a list nor a grid is bound, nothing is stored and a later call can
        // try again.
        if (this.emptyView == null) {
            FrameLayout parent = null;
            if (getListView() != null) {
                getListView().setEmptyView(view);
                // The wrapped view's parent must be a FrameLayout or this cast throws. Adding at
                // index 0 puts the empty view first, so it is drawn beneath the list.
                parent = (FrameLayout) getListView().getParent();
            }
            if (getGridView() != null) {
                getGridView().setEmptyView(view);
                parent = (FrameLayout) getGridView().getParent();
            }
            if (parent != null) {
                parent.addView(view, 0);
                this.emptyView = view;
            }
            if (parent != null && isRetryEnabled()) {
                getEmptyView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the empty view goes through retry, which subclasses may
                        // override, and by default starts refresh.
                        retry();
                    }
                });
            }
        }
    }

    public boolean isPullRefreshEnabled() {
        return true;
    }

    public boolean isRetryEnabled() {
        return true;
    }

    @Override
    public void handleResponse(BaseResp r) throws UnsupportedEncodingException, JSONException {
        super.handleResponse(r);
        activity.handleResponse(r);
        activity.updateLastUpdated(refreshView);
        // Sends the last stored flag to the activity again after every response, whatever the
        // response contained.
        setLoadMoreEnabled(loadMoreEnabled);
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
        activity.applyHasMoreData(refreshView, loadMoreEnabled);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public ListView getListView() {
        // Passes through activity.configureListView on every call, and returns null when the bound
        // wrapper is not a list.
        return refreshView instanceof PullToRefreshListView ? activity.configureListView((PullToRefreshListView) refreshView) : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (PullToRefreshActivity) getActivity();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadMore(refreshView);
    }

    /**
     * 上拉加载更多
     */
    public void loadMore(PullToRefreshBase refreshView) {
    }

    /**
     * 提示框（两个按钮），由页面显示
     */
    public AlertDialog showDialog(AlertDialogParams p) {
        return activity.showDialog(p);
    }

    public void updateHasMoreData(boolean hasMoreData) {
        if (getListView() != null) {
            ((PullToRefreshListView) getRefreshView()).setHasMoreData(hasMoreData);
        } else if (getGridView() != null) {
            ((PullToRefreshGridView) getRefreshView()).setHasMoreData(hasMoreData);
        }
        // When there is no more data, pull-up loading is always disabled. Otherwise it goes back
        // to the subclass's isPullLoadEnabled choice, so SearchFragment keeps it off either way.
        if (!hasMoreData) {
            getRefreshView().setPullLoadEnabled(false);
        } else {
            getRefreshView().setPullLoadEnabled(isPullLoadEnabled());
        }
    }

    public GridView getGridView() {
        if (refreshView instanceof PullToRefreshGridView) {
            GridView grid = (GridView) refreshView.getRefreshableView();
            // The scrollbar is switched off on every call, not only the first.
            grid.setVerticalScrollBarEnabled(false);
            return grid;
        }
        return null;
    }

    public PullToRefreshBase getRefreshView() {
        return refreshView;
    }

    public boolean isPullLoadEnabled() {
        return true;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void retry() {
        refresh();
    }

    public void refresh() {
        refreshView.doPullRefreshing(true, 100L);
    }
}
