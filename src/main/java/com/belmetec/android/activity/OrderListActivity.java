/*
 * Shows the user's orders, grouped under string keys, in an expandable list. A radio group narrows
 * the shown orders by order state, and a dropdown panel picks a time range that is sent to the
 * server. onRefresh sends a SearchOrderReq carrying the current searchCode, and handleResponse
 * stores the SearchOrderResp and runs OrderFilterTask with the checked radio id. The task filters
 * in the background and then rebuilds the adapter through showOrders on the main thread. The
 * Boolean tag on orderTypeGroup is shared state: onRefresh sets it to false, and the first filter
 * result after that sets it back to true.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.animation.open.AnimationBuilder;
import com.animation.open.Techniques;
import com.belmetec.android.R;
import com.belmetec.android.adapter.OrderGroupAdapter;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.multway.api.ApiClient;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.SearchOrderReq;
import com.belmetec.multway.model.SearchOrderResp;
import com.belmetec.multway.model.client.OpenOrder;
import com.belmetec.android.view.pullrefresh.PullToRefreshBase;
import com.belmetec.android.view.pullrefresh.PullToRefreshListView;
import com.work.util.DensityUtil;
import com.work.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 我的订单
 */
public class OrderListActivity extends PullToRefreshActivity implements View.OnClickListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup orderTypeGroup;
    private ExpandableListView listView;

    /**
     * Check-mark icons for the four time-range rows; at any time only the one held in selectedIcon
     * is visible.
     */
    private ImageView allChecked, threeMonthsChecked, yearChecked, beforeYearChecked;
    private ImageView selectedIcon;
    private View filterLayout;
    private OrderGroupAdapter adapter;
    /**
     * Latest successful search response; every filter run reads its order map, including runs
     * started by a radio change.
     */
    private SearchOrderResp searchResp;
    /**
     * Time-range code sent with each search; null goes with the "all" row, and the other rows set
     * fixed codes in onClick.
     */
    private String searchCode = null;

    /**
     * Builds a new adapter on every call and expands each group; groups then stay open because
     * onGroupClick consumes the click.
     */
    private void showOrders(HashMap<String, List<OpenOrder>> result) {
        adapter = new OrderGroupAdapter(this, result);
        listView.setAdapter(adapter);

        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }

    }


    /**
     * show == true collapses the filter panel and puts a down arrow on the title, while false
     * opens the panel with an up arrow. The call is ignored while a refresh is running. Listeners
     * are rebound on each call so that the title click always toggles to the opposite of the
     * current state, and a tap on the panel itself closes it.
     */
    private void setHasMore(final boolean show) {
        if (getRefreshView().isRefreshing()) return;
        int resId = show ? R.drawable.icon_down : R.drawable.icon_up;
        Drawable drawable = android.support.v4.content.ContextCompat.getDrawable(this, resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleView.setCompoundDrawables(null, null,
                drawable, null);
        titleView.setCompoundDrawablePadding(DensityUtil.dip2px(this, 3.0F));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHasMore(!show);
            }
        });

        if (show) {
            // The panel is set to GONE only when the fade-out ends, so that the animation stays
            // visible.
            AnimationBuilder.with(Techniques.FadeOutUp)
                    .duration(300).listener(new AnimationBuilder.AnimationListener() {
                @Override
                public void onAnimationEnd(com.anim.core.Animator animator) {
                    filterLayout.setVisibility(View.GONE);
                }
            }).playOn(filterLayout);
        } else {
            AnimationBuilder.with(Techniques.FadeInDown)
                    .duration(300).playOn(filterLayout);
            // Made visible right away so that the fade-in has something to draw.
            filterLayout.setVisibility(View.VISIBLE);
        }

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHasMore(true);
            }
        });
    }

    @Override
    public boolean isScrollLoadEnabled() {
        return false;
    }

    @Override
    public void handleResponse(BaseResp resp) throws UnsupportedEncodingException, JSONException {
        super.handleResponse(resp);
        // The empty view is inflated only once, on the first response, and is then reused.
        if (getEmptyView() == null) {
            View emptyView = getLayoutInflater().inflate(R.layout.empty_date_item_01, null);
            ((TextView) emptyView.findViewById(R.id.tips)).setText(R.string.empty_04);
            setEmptyView(emptyView);
        }
        if (resp.isSuccess()) {
            searchResp = (SearchOrderResp) resp;
            // Filters with the tab that is currently checked, so that new data respects the user's
            // selection.
            new OrderFilterTask().execute(orderTypeGroup.getCheckedRadioButtonId());
        } else {
            ToastUtil.show(this, resp.getMsg());
        }
    }

    /**
     * Filters the stored response off the main thread and hands the result to updateList on the
     * main thread.
     */
    class OrderFilterTask extends AsyncTask<Integer, Integer, HashMap<String, List<OpenOrder>>> {
        @Override
        protected HashMap<String, List<OpenOrder>> doInBackground(Integer... ids) {
            return filterOrders(ids);
        }

        @Override
        protected void onPostExecute(HashMap<String, List<OpenOrder>> result) {
            updateList(result);
        }


        /**
         * For "all", returns the response's own map. For the other tabs, each key's list keeps
         * only orders whose state is in that tab's set, and keys left empty are dropped. For
         * example, a key with states [1, 12, 39] keeps 1 and 39 under wait_pay, keeps 12 under
         * refunds, and keeps 1 and 39 under valid. Any other id returns an empty map. States 19
         * and 20 count as both valid and refunds.
         */
        protected HashMap<String, List<OpenOrder>> filterOrders(Integer... ids) {
            HashMap<String, List<OpenOrder>> allOrders = searchResp.getOrders();
            HashMap<String, List<OpenOrder>> filterOrders = new HashMap<String, List<OpenOrder>>();
            int checkedId = ids[0];
            switch (checkedId) {
                case R.id.all:
                    filterOrders = allOrders;
                    break;
                case R.id.valid:
                case R.id.wait_pay:
                case R.id.refunds: {
                    for (String key : allOrders.keySet()) {
                        List<OpenOrder> orders = allOrders.get(key);
                        List<OpenOrder> filterList = new ArrayList<OpenOrder>();
                        for (OpenOrder order : orders) {
                            int state = order.getOrderState();
                            switch (checkedId) {
                                case R.id.valid:
                                    if (state == 1 || state == 2 || state == 3 || state == 4
                                            || state == 13 || state == 39 || state == 19
                                            || state == 40 || state == 110 || state == 20)
                                        filterList.add(order);
                                    break;
                                case R.id.wait_pay:
                                    if (state == 1 || state == 39)
                                        filterList.add(order);
                                    break;
                                case R.id.refunds:
                                    if (state == 12 || state == 18 || state == 19
                                            || state == 20 || state == 121 || state == 122
                                            || state == 131 || state == 132)
                                        filterList.add(order);
                                    break;
                            }

                        }
                        if (filterList.size() > 0)
                            filterOrders.put(key, filterList);
                    }
                }

                break;
            }
            return filterOrders;
        }

        protected void updateList(HashMap<String, List<OpenOrder>> result) {
            super.onPostExecute(result);

            // On the first result after a refresh, an empty result leaves the previous adapter in
            // place. On later tab changes, the list is always replaced, even when the result is
            // empty.
            if (!(Boolean) orderTypeGroup.getTag()) {
                orderTypeGroup.setTag(true);
                if (result.size() > 0) {
                    showOrders(result);
                }
            } else {
                showOrders(result);

            }
            // The radio group fades back in only when there are groups to filter.
            if (adapter != null && adapter.getGroupCount() > 0) {
                AnimationBuilder.with(Techniques.FadeInUp).duration(500).playOn(orderTypeGroup);
            }
        }
    }


    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        super.onRefresh(refreshView);
        // Marks the next filter result as the first one after this refresh; see updateList.
        orderTypeGroup.setTag(false);
        // Hides the radio group while a reload is running, but only if it was showing content.
        if (adapter != null && adapter.getGroupCount() > 0)
            AnimationBuilder.with(Techniques.FadeOutDown).duration(500).playOn(orderTypeGroup);
        SearchOrderReq searchOrderReq = new SearchOrderReq();
        searchOrderReq.setAccount(getUser_2().getUsername());
        searchOrderReq.setSearchCode(searchCode);
        // The response comes back to handleResponse because this activity is passed as the
        // callback.
        ApiClient.getInstance().send(searchOrderReq, this);
    }

    @Override
    public void onEmptyViewClick() {
        super.onEmptyViewClick();
        // Hides the radio group when the empty view is tapped, mirroring onRefresh.
        AnimationBuilder.with(Techniques.FadeOutDown).duration(500).playOn(orderTypeGroup);
    }

    @Override
    public void initViews() {
        super.initViews();
        orderTypeGroup = (RadioGroup) findView(R.id.order_type_layout);

        // An ExpandableListView is wrapped for pull-to-refresh and placed above the radio group,
        // filling the rest of the container.
        PullToRefreshListView refreshListView = wrapListView(new ExpandableListView(this));
        RelativeLayout containerView = (RelativeLayout) findView(R.id.container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, R.id.order_type_layout);
        containerView.addView(refreshListView, params);

        listView = (ExpandableListView) getListView();
        listView.setDividerHeight(0);
        listView.setGroupIndicator(null);
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);
        getRefreshView().setBackgroundColor(Color.WHITE);
        orderTypeGroup.setOnCheckedChangeListener(this);
        allChecked = (ImageView) findView(R.id.checked0);
        threeMonthsChecked = (ImageView) findView(R.id.checked1);
        yearChecked = (ImageView) findView(R.id.checked2);
        beforeYearChecked = (ImageView) findView(R.id.checked3);

        filterLayout = findView(R.id.layout);
        ((TextView) findView(R.id.last_year)).setText(getString(R.string.last_year, Calendar.getInstance().get(1) - 1));
        // Starts on the "all" row, which matches the initial null searchCode.
        selectedIcon = allChecked;
    }

    @Override
    public void initData() {
        super.initData();
        findViewById(R.id.layout0).setOnClickListener(this);
        findViewById(R.id.layout1).setOnClickListener(this);
        findViewById(R.id.layout2).setOnClickListener(this);
        findViewById(R.id.layout3).setOnClickListener(this);
        // The radio group starts hidden and fades in once orders are shown.
        AnimationBuilder.with(Techniques.FadeOutDown).duration(500).playOn(orderTypeGroup);
        refreshData();
        // Starts with the filter panel collapsed.
        setHasMore(true);
        showContent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A detail screen returning RESULT_REFRESH means the order changed, so the list is
        // reloaded.
        if (resultCode == RequestCodes.RESULT_REFRESH)
            refreshData();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Refilters the last response locally, with no server call.
        new OrderFilterTask().execute(checkedId);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The child listener is detached for one second so that repeated taps cannot open several
        // detail screens.
        listView.setOnChildClickListener(null);
        OpenOrder order = adapter.getOrder(groupPosition, childPosition);
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("code", order.getOrderCode());
        startActivityForResult(intent, RequestCodes.REQUEST_ORDER);

        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setOnChildClickListener(OrderListActivity.this);
            }
        }, 1000);
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Consumes group clicks so that groups cannot be collapsed.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Clears the previous check mark before the chosen row's mark is shown.
        if (selectedIcon != null)
            selectedIcon.setVisibility(View.INVISIBLE);

        switch (v.getId()) {
            case R.id.layout0:
                allChecked.setVisibility(View.VISIBLE);
                selectedIcon = allChecked;
                searchCode = null;
                break;
            case R.id.layout1:
                threeMonthsChecked.setVisibility(View.VISIBLE);
                selectedIcon = threeMonthsChecked;
                searchCode = "WITHINTHREEMONTHS";
                break;
            case R.id.layout2:
                yearChecked.setVisibility(View.VISIBLE);
                selectedIcon = yearChecked;
                searchCode = "TOYEAR";
                break;
            case R.id.layout3:
                beforeYearChecked.setVisibility(View.VISIBLE);
                selectedIcon = beforeYearChecked;
                searchCode = "BEFORETOYEAR";
                break;
        }
        // After a time range is chosen, the panel collapses, the radio group hides, and the list
        // reloads with the new searchCode.
        setHasMore(true);
        AnimationBuilder.with(Techniques.FadeOutDown).duration(500).playOn(orderTypeGroup);
        refreshData();
    }
}
