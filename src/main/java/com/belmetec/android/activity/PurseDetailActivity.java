/*
 * Shows a pull-to-refresh list of the user's cash records under a header that holds the balance. A
 * pull sends a cash-info request for the current username through ActiveCenterApi, plus the
 * inherited cash query. handleResponse then either rebuilds the adapter from the returned records
 * or writes the balance into the header. The moneys field keeps the last full record list, so the
 * header arrow can collapse the list to empty and restore it without a new request. The arrow's
 * drawable id, stored as its tag, is the only record of which of those two states is showing.
 */
package com.belmetec.android.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.OpenMoneyAdapter;
import com.belmetec.multway.api.ActiveCenterApi;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.client.OpenMoney;
import com.belmetec.multway.model.stretch.QueryCashInfoReq;
import com.belmetec.multway.model.stretch.QueryCashInfoResp;
import com.belmetec.multway.model.stretch.QueryCashResp;
import com.belmetec.android.view.pullrefresh.PullToRefreshBase;
import com.work.util.DensityUtil;
import com.work.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PurseDetailActivity extends UpdateUserActivity implements View.OnClickListener {

    private ListView         listView;

    private ImageView        iconDownUp;

    private TextView         priceText;

    private OpenMoneyAdapter moneyAdapter;

    private List<OpenMoney>  moneys;

    @Override
    public boolean isScrollLoadEnabled() {
        return false;
    }

    @Override
    public View createContentView() {
        return createPullListView();
    }

    private void requestCashInfo() {
        QueryCashInfoReq req = new QueryCashInfoReq();
        req.setAccount(getCurrentUser().getUsername());
        // This activity is the callback, so the reply arrives in handleResponse.
        ActiveCenterApi.getInstance().send(req, this);
    }

    @Override
    public void handleResponse(BaseResp resp) throws UnsupportedEncodingException, JSONException {
        super.handleResponse(resp);
        if (resp.isSuccess()) {
            if (resp instanceof QueryCashInfoResp) {
                moneys = ((QueryCashInfoResp) resp).getMoneys();
                // A new adapter replaces the old one on every successful reply, and the arrow is
                // reset to the expanded down state so its tag matches the full list now shown.
                moneyAdapter = new OpenMoneyAdapter(this, moneys);
                listView.setAdapter(moneyAdapter);
                iconDownUp.setImageResource(R.drawable.icon_time_down);
                iconDownUp.setTag(R.drawable.icon_time_down);
            } else if (resp instanceof QueryCashResp) {
                double price = ((QueryCashResp) resp).getPrice();
                priceText.setText(String.valueOf(price));
            }
        } else {
            // A failed reply of either type is shown as a toast with the server's message.
            ToastUtil.show(this, resp.getMsg());
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        super.onRefresh(refreshView);
        requestCashInfo();
        queryCash();
    }

    @Override
    public void initView() {
        super.initView();
        View headView = getLayoutInflater().inflate(R.layout.header_purse_detail, null);
        priceText = (TextView) headView.findViewById(R.id.price);
        TextView submit = (TextView) headView.findViewById(R.id.submit);
        headView.findViewById(R.id.purse_detail).setOnClickListener(this);
        listView = getListView();
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.background_color)));
        listView.setDividerHeight(DensityUtil.dip2px(this, 1.0F));
        listView.addHeaderView(headView);
        submit.setOnClickListener(this);
        iconDownUp = (ImageView) headView.findViewById(R.id.icon_down_up);
        iconDownUp.setOnClickListener(this);
        // The tag starts as down to match the expanded state before any data arrives.
        iconDownUp.setTag(R.drawable.icon_time_down);
    }

    @Override
    public void initData() {
        super.initData();
        getRefreshView().setBackgroundColor(Color.WHITE);
        refreshData();
        onInitFinished();
    }

    @Override
    public void onClick(View v) {
        // The branch is chosen from the arrow's tag, whichever registered view was clicked; the
        // Integer tag unboxes for the comparison. Example: tag down sets an empty list and flips
        // the arrow to up, and the next click restores moneys and flips it back.
        Integer tag = (Integer) iconDownUp.getTag();
        if (tag == R.drawable.icon_time_down) {
            // A new empty list is passed instead of clearing moneys, so the full records stay
            // available for the next click.
            moneyAdapter.setData(new ArrayList<OpenMoney>());
            iconDownUp.setImageResource(R.drawable.icon_time_up);
            iconDownUp.setTag(R.drawable.icon_time_up);
        } else {
            moneyAdapter.setData(moneys);
            iconDownUp.setImageResource(R.drawable.icon_time_down);
            iconDownUp.setTag(R.drawable.icon_time_down);
        }

    }
}
