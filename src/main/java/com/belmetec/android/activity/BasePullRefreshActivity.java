/*
 * Builds a pull-to-refresh wrapper around a list, grid or scroll view, sends its pull-down and
 * pull-up events to onRefresh and onLoadMore, and ends both pull states whenever a request result
 * arrives. The field pullToRefreshBase holds the wrapper made by the latest create call, and the
 * getters, setMore, setEmptyView and doPullRefreshing all act on it, so a create method has to run
 * first. The refresh and load flags are read only when a wrapper is created, so setRefresh and
 * setLoad take effect only if called before that. It also inflates a banner header whose ViewPager
 * gets an auto-paging ImagePageAdapter, which onDestroy stops.
 */
package com.belmetec.android.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.ImagePageAdapter;
import com.belmetec.android.listener.PullHomeWorkListener;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.util.DateUtil;
import com.belmetec.android.util.SysUtil;
import com.belmetec.android.view.GridViewWithHeaderAndFooter;
import com.belmetec.android.view.pullrefresh.PullToRefreshBase;
import com.belmetec.android.view.pullrefresh.PullToRefreshGridView;
import com.belmetec.android.view.pullrefresh.PullToRefreshListView;
import com.belmetec.android.view.pullrefresh.PullToRefreshScrollView;

import java.util.Date;

import org.json.JSONArray;

/**
 * 上拉下拉刷新父类
 *
 */
public class BasePullRefreshActivity extends LoginTipsActivity implements PullToRefreshBase.OnRefreshListener, PullHomeWorkListener {

    /**
     * Null until a create method runs; each create call replaces it, so the getters and setMore
     * only ever see the newest wrapper.
     */
    private PullToRefreshBase pullToRefreshBase;
    //ImagePageAdapter
    private ImagePageAdapter imagePageAdapter;
    //ViewPager高度
    private int height;
    public int getHeight() {
        return height;
    }
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Set once an empty view is attached; while it is non-null, both setEmptyView overloads do
     * nothing.
     */
    private View emptyView;
    public BasePullRefreshActivity() {}

    //是否往下拉刷新
    private boolean isRefresh = true;
    //是否往上拉加载更多数据
    private boolean isLoad = true;

    /**
     * Filled by initHeadPager and null before it runs; getImagePageAdapter reads both, so the
     * header must be inflated before autoPlay.
     */
    private ViewPager sliderViewPager;
    private LinearLayout sliderIndicator;

    /**
     * create RefreshListView
     *
     * @return
     */
    @Override
    public PullToRefreshListView createRefreshListView() {
        // Passes null so all wrapper setup stays in the one-argument overload.
        return createRefreshListView(null);
    }

    /**
     * create RefreshListView
     *
     * @param listView
     * @return
     */
    @Override
    public PullToRefreshListView createRefreshListView(ListView listView) {
        // List wrappers load more by scrolling to the end rather than by an explicit pull-up:
        // pull-load is always off and scroll-load follows isLoad.
        pullToRefreshBase = new PullToRefreshListView(this, listView);
        pullToRefreshBase.setOnRefreshListener(this);
        pullToRefreshBase.setPullRefreshEnabled(isRefresh);
        pullToRefreshBase.setPullLoadEnabled(false);
        pullToRefreshBase.setScrollLoadEnabled(isLoad);
        return (PullToRefreshListView) pullToRefreshBase;
    }

    /**
     * create RefreshGridView
     *
     * @return
     */
    @Override
    public PullToRefreshGridView createRefreshGridView() {
        return createRefreshGridView(null);
    }

    /**
     * create RefreshGridView
     *
     * @param gridView
     * @return
     */
    @Override
    public PullToRefreshGridView createRefreshGridView(GridView gridView) {
        pullToRefreshBase = new PullToRefreshGridView(this, gridView);
        pullToRefreshBase.setOnRefreshListener(this);
        pullToRefreshBase.setPullRefreshEnabled(isRefresh);
        // Only the header-and-footer grid loads by scrolling; a plain GridView, or null, loads by
        // pull-up when isLoad is true.
        if (gridView instanceof GridViewWithHeaderAndFooter) {
            pullToRefreshBase.setPullLoadEnabled(false);
            pullToRefreshBase.setScrollLoadEnabled(isLoad);
        } else {
            pullToRefreshBase.setPullLoadEnabled(isLoad);
        }
        return (PullToRefreshGridView) pullToRefreshBase;
    }

    /**
     * ture可以下拉刷新,false不可以下拉刷新
     * @param refresh
     */
    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    /**
     * ture可以往上缓慢加载更多数据，false  反之
     * @param load
     */
    public void setLoad(boolean load) {
        isLoad = load;
    }

    /**
     * 同 setRefresh
     */
    public void setPullToRefreshEnabled(boolean enabled) {
        setRefresh(enabled);
    }

    /**
     * 没有按类名命名的布局时，页面内容是一个刷新列表
     */
    @Override
    public View getContentView() {
        // A positive result from onInitContentView yields null and leaves the content to that
        // layout; zero or less builds a default refresh list as the page content.
        return onInitContentView() > 0 ? null : createRefreshListView();
    }

    /**
     * create RefreshScrollView
     *
     * @return
     */
    @Override
    public PullToRefreshScrollView createRefreshScrollView() {
        return createRefreshScrollView(null);
    }

    /**
     * create RefreshScrollView
     * @param scrollView
     * @return
     */
    @Override
    public PullToRefreshScrollView createRefreshScrollView(ScrollView scrollView) {
        pullToRefreshBase = new PullToRefreshScrollView(this, scrollView);
        pullToRefreshBase.setOnRefreshListener(this);
        pullToRefreshBase.setPullRefreshEnabled(isRefresh);
        pullToRefreshBase.setScrollLoadEnabled(isLoad);
        return (PullToRefreshScrollView) pullToRefreshBase;
    }

    /**
     * get ListView
     *
     * @return
     */
    @Override
    public ListView getListView() {
        // Gives null unless the current wrapper is a list wrapper, which is why setEmptyView
        // checks for null before using it.
        return (pullToRefreshBase instanceof PullToRefreshListView) ? getListView((PullToRefreshListView) pullToRefreshBase) : null;
    }

    /**
     * get ListView
     * @param pullToRefreshListView
     * @return
     */
    public ListView getListView(PullToRefreshListView pullToRefreshListView) {
        // The scrollbar and divider settings are applied again on every call, so repeated calls
        // leave the list the same.
        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        return listView;
    }

    /**
     * get GridView
     *
     * @return
     */
    @Override
    public GridView getGridView() {
        GridView gridView = null;
        if (pullToRefreshBase instanceof PullToRefreshGridView) {
            gridView = (GridView) pullToRefreshBase.getRefreshableView();
            gridView.setVerticalScrollBarEnabled(false);
        }
        return gridView;
    }

    /**
     * get ScrollView
     *
     * @return
     */
    @Override
    public ScrollView getScrollView() {
        return (pullToRefreshBase instanceof PullToRefreshScrollView) ? (ScrollView) pullToRefreshBase.getRefreshableView() : null;
    }

    /**
     * 向下拉，刷新数据
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        onRefresh(refreshView);
    }

    /**
     * 上拉加载
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        onLoadMore(refreshView);
    }

    /**
     * After the superclass handles the result, both pull states are ended and isMore is pushed to
     * the wrapper again; isMore holds the value last set through isLoadMore, or true if that never
     * ran.
     */
    @Override
    public void onResult(final RequestParams requestParams) throws Exception {
        super.onResult(requestParams);
        onPullComplete(pullToRefreshBase);
        setMore(isMore);
    }

    /**
     * 上拉刷新完成或者下拉刷新完成
     * @param pullToRefreshBase
     */
    public void onPullComplete(PullToRefreshBase pullToRefreshBase) {
        if (pullToRefreshBase != null) {
            // The label is the current time, and both completions are called because the result
            // does not say which direction started the request.
            String label = DateUtil.getYYYY_MM_dd_HH_mm(new Date());
            pullToRefreshBase.onPullUpRefreshComplete();
            pullToRefreshBase.onPullDownRefreshComplete();
            pullToRefreshBase.setLastUpdatedLabel(label);
        }
    }

    //加载更多数据
    private boolean isMore = true;

    /**
     * 是否还有下一页数据
     *
     * @param more
     */
    private void setMore(boolean more) {
        // Keeps the flag so onResult can apply it again; a scroll view wrapper is left unchanged
        // because only the list and grid branches call setHasMoreData.
        isMore = more;
        setMore(pullToRefreshBase, more);
    }

    /**
     * 设置是否还有更多数据
     * @param pullToRefreshBase
     * @param more
     */
    public void setMore(PullToRefreshBase pullToRefreshBase, boolean more) {
        if (pullToRefreshBase instanceof PullToRefreshListView) {
            ((PullToRefreshListView) pullToRefreshBase).setHasMoreData(more);
        }
        if (pullToRefreshBase instanceof PullToRefreshGridView) {
            ((PullToRefreshGridView) pullToRefreshBase).setHasMoreData(more);
        }
    }

    /**
     * 是否还有更多数据
     *
     * @param jsonArray
     * @return true 还有下一页数据
     */
    public boolean isLoadMore(JSONArray jsonArray) {
        boolean flag;
        // A full page is taken to be 20 items: 19 items mark the end and stop further loading,
        // while exactly 20 keep loading on even if the next page comes back empty.
        if (jsonArray.length() < 20) {
            //一页不够20条，没有下一页数据
            setMore(false);
            flag = false;
        } else {
            setMore(true);
            flag = true;
        }
        return flag;
    }

    /**
     * 设置空白页
     */
    public void setEmptyView(int layoutId) {
        // Inflates the layout only while no empty view is attached, so a second call does no
        // inflation.
        if (emptyView == null) {
            setEmptyView(getLayoutInflater().inflate(layoutId, null));
        }
    }

    /**
     * 设置空白页视图
     * @param emptyView
     */
    public void setEmptyView(View emptyView) {
        if (this.emptyView == null) {
            FrameLayout mFrameLayout = null;
            // At most one of the list and grid branches applies, since the wrapper is one kind;
            // the parent is cast to FrameLayout, so any other parent type would throw here.
            if (getListView() != null) {
                getListView().setEmptyView(emptyView);
                mFrameLayout = (FrameLayout) getListView().getParent();
            }
            if (getGridView() != null) {
                getGridView().setEmptyView(emptyView);
                mFrameLayout = (FrameLayout) getGridView().getParent();
            }
            // With neither a list nor a grid, emptyView stays null and a later call can try again;
            // index 0 puts the empty view first among the frame's children.
            if (mFrameLayout != null) {
                mFrameLayout.addView(emptyView, 0);
                this.emptyView = emptyView;
            }
        }
    }

    /**
     * add header ViewPager
     *
     */
    @Override
    public void addViewPager(ListView listView) {
        View headerView = initHeadPager();
        listView.addHeaderView(headerView);
    }

    /**
     * add header ViewPager
     *
     */
    @Override
    public void addViewPager(GridViewWithHeaderAndFooter gridView) {
        View headerView = initHeadPager();
        gridView.addHeaderView(headerView);
    }

    /**
     * list  ViewPager initialization setting
     *
     * @return
     */
    public View initHeadPager() {
        // Passes -1 so the height is worked out from the screen width.
        return initHeadPager(-1);
    }

    /**
     * list  ViewPager initialization setting
     *@param height
     * @return
     */
    public View initHeadPager(int height) {
        View view = View.inflate(this, R.layout.header_viewpager, null);
        RelativeLayout pagerLayout = (RelativeLayout) view.findViewById(R.id.pager_layout);
        sliderViewPager = (ViewPager) view.findViewById(R.id.slider_banner_pager);
        sliderIndicator = (LinearLayout) view.findViewById(R.id.slider_banner_indicator);

        int width = SysUtil.getScreenWidth(this);
        // A non-positive height takes a 9.6:17 ratio of the screen width; for example, a width of
        // 1080 gives 1080 / 17 * 9.6 ≈ 609.9, cast down to 609.
        if (height <= 0){
            height = (int) (width * 1.0f / 17 * 9.6f);
        }
        // AbsListView.LayoutParams are used because the view becomes a header row of a list or
        // grid.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, height);
        pagerLayout.setLayoutParams(params);
        return view;
    }

    public ViewPager getSliderViewPager() {
        return sliderViewPager;
    }

    public LinearLayout getSliderIndicator() {
        return sliderIndicator;
    }

    /**
     * setting ViewPager adapter
     *
     * @param array
     */
    @Override
    public void autoPlay(JSONArray array) {
        // The adapter is built only once, so later calls with a new array are ignored;
        // initHeadPager must already have run or the pager passed along is null.
        if (imagePageAdapter == null) {
            imagePageAdapter = getImagePageAdapter(array);
        }
    }

    /**
     * setting ViewPager adapter
     *
     * @param array
     */
    public ImagePageAdapter getImagePageAdapter(JSONArray array) {
        ImagePageAdapter page = new ImagePageAdapter(this, array, getSliderViewPager());
        // Pages every 5000 ms until stopAuto is called from stopTask in onDestroy.
        page.autoPage(5000L);
        page.addIndicator(getSliderIndicator());
        return page;
    }

    /**
     * start loading data
     */
    public void doPullRefreshing() {
        // Needs a wrapper from one of the create methods; with none, pullToRefreshBase is null
        // here.
        pullToRefreshBase.doPullRefreshing(true, 100L);
    }

    /**
     * 同 doPullRefreshing
     */
    public void refreshData() {
        doPullRefreshing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the banner's auto-paging once the activity is destroyed; nothing happens if
        // autoPlay never built an adapter.
        stopTask();
    }

    /**
     * stop task
     */
    private void stopTask() {
        if (imagePageAdapter != null) {
            imagePageAdapter.stopAuto();
        }
    }

}
