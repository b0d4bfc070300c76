/*
 * Builds the left drawer's order list and keeps it filled from the network. The drawer view gets a
 * pull-to-refresh list that wraps a pinned-header expandable list backed by a StrokeAdapter. A
 * pull-down sends two order queries, with state 0 and state 1. Each answer is routed by its event
 * code into the matching adapter group, and group 0 is then expanded. Expand and collapse
 * callbacks record each group's state on the adapter, and the floating header reads that state for
 * its arrow. onReload decides whether a visible drawer needs a fresh pull.
 */
package com.belmetec.android.factory;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.activity.BaseHomeActivity;
import com.belmetec.android.activity.OrderStateActivity;
import com.belmetec.android.adapter.StrokeAdapter;
import com.belmetec.android.fragment.BasePullRefreshFragment;
import com.belmetec.android.network.ConnectDataTask;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.XmlParamsUtil;
import com.belmetec.android.view.PinnedHeaderExpandableListView;
import com.belmetec.android.view.pullrefresh.PullToRefreshBase;
import com.belmetec.android.view.pullrefresh.PullToRefreshListView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the network callback, refresh listener, click and expand listener and pinned-header
 * provider for the one list it builds.
 */
public class DrawerLeftManager implements ConnectDataTask.OnResultDataListener, PullToRefreshBase.OnRefreshListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener,
        ExpandableListView.OnGroupCollapseListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener {
    // 控件
    private PinnedHeaderExpandableListView mListHeadersListView;
    private PullToRefreshListView pullToRefreshListView;
    // 配置类
    private BasePullRefreshFragment fragment;
    private BaseHomeActivity activity;
    // 适配器
    private StrokeAdapter mAdapter;

    /**
     * The fragment's activity must be a BaseHomeActivity, or the cast fails; the list is built at
     * once, so later callbacks can rely on both list fields and the adapter.
     */
    public DrawerLeftManager(BasePullRefreshFragment fragment, View leftView) {
        super();
        this.fragment = fragment;
        this.activity = (BaseHomeActivity) fragment.getActivity();
        onLeftView((RelativeLayout) leftView);
    }

    private void onLeftView(RelativeLayout mLeft) {
        fragment.setLoad(false);
        pullToRefreshListView = fragment
                .createRefreshListView(new PinnedHeaderExpandableListView(activity));
        // The inner view is the PinnedHeaderExpandableListView passed to createRefreshListView, so
        // this cast matches it.
        mListHeadersListView = (PinnedHeaderExpandableListView) pullToRefreshListView.getRefreshableView();
        mListHeadersListView.setGroupIndicator(null);
        mListHeadersListView.setVerticalScrollBarEnabled(false);
        mListHeadersListView.setHorizontalScrollBarEnabled(false);
        // The group indicator, scrollbars and dividers are turned off, so only the adapter's own
        // layouts draw the rows.
        mListHeadersListView.setDividerHeight(0);
        pullToRefreshListView.setOnRefreshListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        // Index 0 puts the list beneath any children that mLeft already holds.
        mLeft.addView(pullToRefreshListView, 0, params);
        mAdapter = new StrokeAdapter(activity);
        mListHeadersListView.setAdapter(mAdapter);
    }

    @Override
    public void onResult(RequestParams params) throws Exception {
        // 结束加载
        fragment.onResult(params);
        // The fragment gets the result first whether or not it succeeded; only success reaches the
        // adapter, and a failure shows the server's error message.
        if (params.isSuccess()) {
            // Only the two codes sent from onPullDownToRefresh are handled; any other code is
            // ignored here.
            if (params.eventCode == 0 || params.eventCode == 1) {
                JSONArray ordersArray = (JSONArray) params.get("Orders");
                JSONArray orderArray = null;
                // The expected shape is Orders[0].Order; a missing level throws and is caught, so
                // the group gets an empty array and still appears with zero children.
                try {
                    orderArray = ordersArray.getJSONObject(0).getJSONArray("Order");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (orderArray == null) {
                    orderArray = new JSONArray();
                }
                // The event code picks the group, so the state 0 answer and the state 1 answer
                // fill separate groups whatever order they arrive in.
                mAdapter.addDateArray(params.eventCode, orderArray);
                // 点击监听
                mListHeadersListView.setOnChildClickListener(this);
                // 分组展开监听
                mListHeadersListView.setOnGroupExpandListener(this);
                // 分组关闭监听
                mListHeadersListView.setOnGroupCollapseListener(this);
                // 设置悬停组事件
                mListHeadersListView.setOnHeaderUpdateListener(this);
                // 展开一个
                mListHeadersListView.expandGroup(0);
            }
        } else {
            activity.Tips.showTips(params.getErrorMsg());
        }
    }

    // 刷新事件
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Both order states are requested on each pull; their type doubles as the request code
        // that onResult switches on.
        requestStrokeParams(0);
        requestStrokeParams(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * 查询订单请求网络参数
     *
     */
    private void requestStrokeParams(int type) {
        // Every filter except user name and order state is sent as an empty string, so the query
        // is limited only by user and state.
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("Username", fragment.getUser_2().getUsername());// 用户名
        paramsMap.put("Createtime", "");// 提交下单日期
        paramsMap.put("Starttime", "");// 出发日期
        paramsMap.put("Endtime", "");// 出发日期
        paramsMap.put("Departday", "");// 起飞时间
        paramsMap.put("Arriveday", "");// 降落时间
        paramsMap.put("Passengername", "");// 乘客名字
        paramsMap.put("Idno", "");// 证件号
        paramsMap.put("Scity", "");// 出发城市
        paramsMap.put("Ecity", "");// 到达城市
        paramsMap.put("Orderid", "");// 订单号
        paramsMap.put("Orderstate", type);// 订单状态
        String params = XmlParamsUtil.getXmlParams(paramsMap);
        // The map becomes XML parameters for the SeachOrder endpoint; this manager gets the result
        // in onResult.
        activity.requestGet(Event.getRootUrl("SeachOrder", params), null, type, this);
    }

    /**
     * 获取悬浮Header
     */
    @Override
    public View getPinnedHeader() {
        // The header reuses the group row layout, so it looks like the group it covers; it is
        // inflated without a parent, so its layout params are set by hand.
        View mPinnedView = activity.getLayoutInflater().inflate(R.layout.adapter_stroke_group, null);
        mPinnedView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        return mPinnedView;
    }

    /**
     * 数据更新
     */
    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        TextView name = (TextView) headerView.findViewById(R.id.name);
        TextView number = (TextView) headerView.findViewById(R.id.number);
        ImageView icon = (ImageView) headerView.findViewById(R.id.icon);
        // The header shows the first visible group's child count, name and arrow, so it stays in
        // step with that group's row.
        int length = mAdapter.getChildrenCount(firstVisibleGroupPos);
        number.setText(String.valueOf(length));
        StrokeAdapter.GroupItem item = mAdapter.getGroup(firstVisibleGroupPos);
        name.setText(item.name);
        if (item.isExpand) {
            icon.setImageResource(R.drawable.icon_stroke_up);
        } else {
            icon.setImageResource(R.drawable.icon_stroke_down);
        }
    }

    /**
     * 组收缩时
     */
    @Override
    public void onGroupCollapse(int groupPosition) {
        // The isExpand flag is the only place expand state is kept; updatePinnedHeader reads it to
        // pick the arrow.
        mAdapter.getGroup(groupPosition).isExpand = false;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 组展开时
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        mAdapter.getGroup(groupPosition).isExpand = true;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 点击子项事件
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // The child's JSON is passed as a string, because an Intent extra cannot carry a
        // JSONObject.
        JSONObject itemJson = mAdapter.getChild(groupPosition, childPosition);
        // 跳转页面
        Intent intent = new Intent(activity, OrderStateActivity.class);
        intent.putExtra("detail", itemJson.toString());
        // It is started for a result with Event.CheckCode, so the activity can react when the
        // detail screen returns.
        activity.startActivityForResult(intent, Event.CheckCode);
        return false;
    }

    // 重新加载
    public void onReload() {
        // A logged-out user gets an empty list and no request.
        if (!fragment.isLogin()) {
            mAdapter.clear();
        } else {
            boolean reload = SharedManager.getSharedPreferences().getBoolean("reload", false);
            // This parses as (both groups empty) || reload. For example, 0 and 0 children refresh
            // the list, while 3 and 0 refresh only if the stored reload flag is true.
            if (mAdapter.getChildrenCount(0) == 0 && mAdapter.getChildrenCount(1) == 0 || reload) {
                // The flag is cleared before refreshing, so one request for a reload is used only
                // once.
                SharedManager.putData("reload", false);
                doPullRefreshing();
            }
        }
    }

    // 手动刷新
    public void doPullRefreshing() {
        // Starts the list's refresh from code instead of from a user's pull.
        pullToRefreshListView.doPullRefreshing(true, 100L);
    }
}
