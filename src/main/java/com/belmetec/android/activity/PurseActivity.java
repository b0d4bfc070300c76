/*
 * Shows the user's purse, a cash balance and a coupon count, filled in from server replies as they
 * arrive. initData fires the inherited queryCash and queryCoupons calls, and each reply comes back
 * through handleResponse, which picks the label to update by the reply's type. The three rows open
 * the detail, coupon and payment screens with request code REFRESH. When one of those screens
 * returns with result code REFRESH, only the cash balance is queried again.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.stretch.QueryCashResp;
import com.belmetec.multway.model.stretch.QueryCouponResp;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class PurseActivity extends UpdateUser12306Activity implements View.OnClickListener {

    private TextView        cashPriceText;

    private TextView        couponCountText;

    @Override
    public void handleResponse(BaseResp resp) throws UnsupportedEncodingException, JSONException {
        super.handleResponse(resp);
        if (!resp.isSuccess()) {
            return;
        }

        if (resp instanceof QueryCashResp) {
            QueryCashResp cashResp = (QueryCashResp) resp;
            cashPriceText.setText(getResources().getString(R.string.rmb_purse, cashResp.getPrice()));
        } else if (resp instanceof QueryCouponResp) {
            QueryCouponResp couponResp = (QueryCouponResp) resp;
            // The label shows the size of the coupon list carried in the reply.
            couponCountText.setText(String.valueOf(couponResp.getCoupons().size()));
        }

    }

    @Override
    public void initView() {
        super.initView();
        cashPriceText = (TextView) findView(R.id.cash_price);
        couponCountText = (TextView) findView(R.id.coupon_count);
        findViewById(R.id.layout1).setOnClickListener(this);
        findViewById(R.id.layout2).setOnClickListener(this);
        findViewById(R.id.layout3).setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        queryCash();
        queryCoupons(1);
        onInitFinished();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This matches the result code, not the request code, so a child screen must set REFRESH
        // as its result for the balance to be re-queried; coupons are not fetched again.
        if (resultCode == RequestCodes.REFRESH) {
            queryCash();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.layout1:
            intent.setClass(this, PurseDetailActivity.class);
            break;
        case R.id.layout2:
            intent.setClass(this, CouponActivity.class);
            break;
        case R.id.layout3:
            intent.setClass(this, PaymentActivity.class);
            break;
        }
        startActivityForResult(intent, RequestCodes.REFRESH);
    }
}
