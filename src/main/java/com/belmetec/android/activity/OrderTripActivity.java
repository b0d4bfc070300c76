/*
 * Lists the signed-in user's trips. A refresh sends a GetTripReq with the account, and
 * handleResponse creates the adapter on the first success and replaces its data afterwards.
 * Tapping a trip opens the map screen with the trip's order code and parent order code. A
 * RESULT_REFRESH coming back from that screen reloads the list.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.TripOrderAdapter;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.multway.api.ApiClient;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.GetTripReq;
import com.belmetec.multway.model.GetTripResp;
import com.belmetec.multway.model.client.TripOrder;
import com.belmetec.android.view.pullrefresh.PullToRefreshBase;
import com.work.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

/**
 * 我的行程
 */
public class OrderTripActivity extends PullToRefreshActivity implements AdapterView.OnItemClickListener {

    private ListView tripListView;
    private TripOrderAdapter tripAdapter;

    private void requestTrips() {
        GetTripReq req = new GetTripReq();
        req.setAccount(getUser_2().getUsername());
        ApiClient.getInstance().send(req, OrderTripActivity.this);
    }

    @Override
    public boolean isScrollLoadEnabled() {
        return false;
    }

    @Override
    public void handleResponse(BaseResp resp) throws UnsupportedEncodingException, JSONException {
        super.handleResponse(resp);
        // The empty view is inflated once, on the first response.
        if (getEmptyView() == null) {
            View emptyView = getLayoutInflater().inflate(R.layout.empty_date_item_01, null);
            ((TextView) emptyView.findViewById(R.id.tips)).setText(R.string.empty_03);
            setEmptyView(emptyView);
        }

        if (resp.isSuccess()) {
            if (resp instanceof GetTripResp) {
                GetTripResp getTripResp = (GetTripResp) resp;
                List<TripOrder> orders = getTripResp.getOrders();

                // The adapter and click listener are set up only on the first success; later
                // responses swap in the new data.
                if (tripAdapter == null) {
                    tripAdapter = new TripOrderAdapter(this, orders);
                    tripListView.setAdapter(tripAdapter);
                    tripListView.setOnItemClickListener(this);
                } else {
                    tripAdapter.setData(orders);
                }

            }
        } else {
            ToastUtil.show(this, resp.getMsg());
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        super.onRefresh(refreshView);
        requestTrips();
    }

    @Override
    public void initViews() {
        super.initViews();
        tripListView = getListView();
        // A transparent divider with zero height leaves no gap between items.
        tripListView.setDivider(new ColorDrawable(0));
        tripListView.setDividerHeight(0);
        getRefreshView().setBackgroundColor(Color.WHITE);
    }

    @Override
    public void initData() {
        super.initData();
        refreshData();
        showContent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The opened screen returns RESULT_REFRESH when the list should be reloaded.
        if (resultCode == RequestCodes.RESULT_REFRESH)
            refreshData();
    }

    @Override
    public View createContentView() {
        return createPullListView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener is removed for one second so that quick repeated taps open only one map
        // screen.
        tripListView.setOnItemClickListener(null);
        TripOrder order = (TripOrder) tripAdapter.getItemAt(position);
        String trip = order.getOrderCode();
        String code = order.getParentOrderCode();
        Intent intent = new Intent(OrderTripActivity.this, OrderMapActivity.class);
        intent.putExtra("order", trip);
        intent.putExtra("code", code);
        startActivityForResult(intent, RequestCodes.REQUEST_ORDER);
        tripListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                tripListView.setOnItemClickListener(OrderTripActivity.this);
            }
        }, 1000);
    }
}
