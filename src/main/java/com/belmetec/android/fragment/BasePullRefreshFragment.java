/*
 * Adds pull-to-refresh support to the home fragment by delegating to a BasePullRefreshActivity
 * host. Each create method asks the host for a list, grid or scroll refresh view, registers this
 * fragment for pull events, and stores the result as the single current refresh view. The getters,
 * setMore, onResult and the empty-view setup all use that stored view. onResult passes data to the
 * host, ends the pull and re-applies the "more" flag; isLoadMore sets that flag from the size of a
 * page. An image pager adapter created by autoPlay is stopped when the fragment is destroyed.
 */
package com.belmetec.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.belmetec.android.activity.BasePullRefreshActivity;
import com.belmetec.android.adapter.ImagePageAdapter;
import com.belmetec.android.listener.PullHomeWorkListener;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.view.GridViewWithHeaderAndFooter;
import com.belmetec.android.view.pullrefresh.PullToRefreshBase;
import com.belmetec.android.view.pullrefresh.PullToRefreshGridView;
import com.belmetec.android.view.pullrefresh.PullToRefreshListView;
import com.belmetec.android.view.pullrefresh.PullToRefreshScrollView;

import org.json.JSONArray;

public class BasePullRefreshFragment extends BaseHomeFragment implements
        PullHomeWorkListener, PullToRefreshBase.OnRefreshListener {

	/**
	 * Hides the parent's activity field with a narrower type. onCreate and onCustomVoid set both
	 * fields, so they refer to the same host.
	 */
	public BasePullRefreshActivity activity;

    /**
     * Only the most recently created refresh view is kept; creating another replaces it for every
     * later call.
     */
    private PullToRefreshBase pullToRefreshBase;

    private View emptyView;
    
    private ImagePageAdapter imagePageAdapter;
    
    /**
     * Starts true until isLoadMore or setMore changes it.
     */
    private boolean isMore = true;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BasePullRefreshActivity) getActivity();
    }

    @Override
    public PullToRefreshListView createRefreshListView() {
        return createRefreshListView(null);
    };

    @Override
    public PullToRefreshListView createRefreshListView(ListView headerView) {
        pullToRefreshBase = activity.createRefreshListView(headerView);
        // Pull gestures then call onPullDownToRefresh and onPullUpToRefresh on this fragment.
        pullToRefreshBase.setOnRefreshListener(this);
        pullToRefreshBase.setVerticalScrollBarEnabled(true);
        return (PullToRefreshListView) pullToRefreshBase;
    };

    @Override
    public PullToRefreshGridView createRefreshGridView() {
        return createRefreshGridView(null);
    }

    @Override
    public PullToRefreshGridView createRefreshGridView(GridView headerView) {
        pullToRefreshBase = activity.createRefreshGridView(headerView);
        pullToRefreshBase.setOnRefreshListener(this);
        pullToRefreshBase.setVerticalScrollBarEnabled(true);
        return (PullToRefreshGridView) pullToRefreshBase;
    };

    @Override
    public PullToRefreshScrollView createRefreshScrollView() {
        return createRefreshScrollView(null);
    }

    @Override
    public PullToRefreshScrollView createRefreshScrollView(
            ScrollView headerView) {
        pullToRefreshBase = activity.createRefreshScrollView(headerView);
        pullToRefreshBase.setOnRefreshListener(this);
        pullToRefreshBase.setVerticalScrollBarEnabled(true);
        return (PullToRefreshScrollView) pullToRefreshBase;
    };

    @Override
    public ListView getListView() {
        ListView listView = null;
        // Returns null when the current refresh view is not a list, including before any has been
        // created.
        if (pullToRefreshBase instanceof PullToRefreshListView) {
            listView = activity
                    .getListView((PullToRefreshListView) pullToRefreshBase);
        }
        return listView;
    }

    @Override
    public GridView getGridView() {
        GridView gridView = null;
        if (pullToRefreshBase instanceof PullToRefreshGridView) {
            gridView = (GridView) pullToRefreshBase.getRefreshableView();
            // Turns off the inner grid's scroll bar, while the outer refresh view had its own
            // enabled when it was created.
            gridView.setVerticalScrollBarEnabled(false);
        }
        return gridView;
    }

    @Override
    public ScrollView getScrollView() {
        ScrollView scrollView = null;
        if (pullToRefreshBase instanceof PullToRefreshScrollView) {
            scrollView = (ScrollView) pullToRefreshBase.getRefreshableView();
            scrollView.setVerticalScrollBarEnabled(false);
        }
        return scrollView;
    }

    public void setRefresh(boolean isRefresh) {
        activity.setRefresh(isRefresh);
    }
    
    public void setLoad(boolean isLoad) {
        activity.setLoad(isLoad);
    }
    
    @Override
    public void addViewPager(ListView listView) {
        activity.addViewPager(listView);
    }

    @Override
    public void addViewPager(GridViewWithHeaderAndFooter gridView) {
        activity.addViewPager(gridView);
    }

    @Override
    public void autoPlay(JSONArray data) {
    	
    	// Built only on the first call; data passed later does not replace the adapter.
    	if (imagePageAdapter == null) {
    		imagePageAdapter = activity.getImagePageAdapter(data);
    	}
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	// Stops the pager's automatic paging when the page is destroyed.
    	stopTask();
    }
    
    private void stopTask() {
    	if (imagePageAdapter != null) {
    		imagePageAdapter.stopAuto();
    	}
    }
    
    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
    
    /**
     * 初始化标题栏
     * 
     * @param act
     */
	@Override
    public void onCustomVoid(final Activity act) {
        super.onCustomVoid(act);
        this.activity = (BasePullRefreshActivity) act;
    }

    
	@Override
    public void onResult(RequestParams params) throws Exception {
        activity.onResult(params);

        // Ends the pull state after the host has handled the data.
        activity.onPullComplete(pullToRefreshBase);
        
        // Re-applies the last stored flag to the current refresh view after each response.
        setMore(isMore);
    };
    
    public void setMore(boolean isMore) {
    	this.isMore = isMore;
    	activity.setMore(pullToRefreshBase, isMore);
    }
    
    public boolean isLoadMore(JSONArray array) {
    	boolean isMore = true;
    	// Example: 20 or more items return true; 19 items, an empty array or null return false.
    	if (array != null && array.length() >= 20) {
    		
    		setMore(true);
    	} else {
    		setMore(false);
    		isMore = false;
    	}
    	return isMore;
    }

    /**
     * 默认emptyView
     * @param layoutId
     */
    public void setEmptyView(int layoutId) {
    	// Skipped once an empty view is recorded, so the layout stops being inflated after one
    	// successful attach.
    	if (emptyView == null)
    		setEmptyView(activity.getLayoutInflater().inflate(layoutId, null));
    }
    
    public void setEmptyView(View view) {
    	if (emptyView == null) {
    		FrameLayout mFrameLayout = null;
    		// At most one of the list and grid can be non-null, since both getters test the same
    		// refresh view.
    		if (this.getListView() != null) {
    			this.getListView().setEmptyView(view);
    			// The list's parent is cast to FrameLayout; any other parent type fails here.
    			mFrameLayout = (FrameLayout)this.getListView().getParent();
    		}
    		if (this.getGridView() != null) {
    			this.getGridView().setEmptyView(view);
    			mFrameLayout = (FrameLayout)this.getGridView().getParent();
    		}
			if (mFrameLayout != null) {
				// Index 0 places it below the list or grid in drawing order.
				mFrameLayout.addView(view, 0);
				// Recorded only when a parent frame was found. A call made before any refresh view
				// exists leaves emptyView null, so the call can be repeated later.
				emptyView = view;
			}
    	}
    }

}
