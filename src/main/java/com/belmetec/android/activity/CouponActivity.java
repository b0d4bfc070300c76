/*
 * Lists the user's coupons in a pull-to-refresh list and, when opened with the "select" extra set,
 * lets the user pick one to return to the caller. Each refresh calls queryCoupons(0).
 * handleResponse swaps in a new adapter on success, then shows an empty-tips view if no coupons
 * are displayed. Picking a coupon whose state is 1 returns it under "detail" with
 * RESULT_COUPON_SELECTED and closes the screen.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.CouponAdapter;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.client.OpenCoupon;
import com.belmetec.multway.model.stretch.QueryCouponResp;
import com.belmetec.android.view.pullrefresh.PullToRefreshBase;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

/**
 * 我的优惠券列表
 */
public class CouponActivity extends UpdateUserActivity implements
		AdapterView.OnItemClickListener { 
	
	private CouponAdapter adapter;
	/**
	 * True only when the caller passed "select" as true; otherwise taps on rows are ignored.
	 */
	private boolean selectMode;
	private ListView listView;
	
	@Override
	public void handleResponse(BaseResp response)
			throws UnsupportedEncodingException, JSONException {
		super.handleResponse(response);
		
		if (response.isSuccess()) {
			QueryCouponResp res = (QueryCouponResp) response;
			List<OpenCoupon> coupons = res.getCoupons();
			adapter = new CouponAdapter(this, coupons);
			listView.setAdapter(adapter);
		}
		
		// Checked after every response, success or not. A failed first load leaves adapter null,
		// and an empty list gives a count of 0, so both show the tips view. A failed later refresh
		// keeps the old list.
		if (adapter == null || adapter.getCount() == 0) {
			View emptyView = getLayoutInflater().inflate(R.layout.empty_date_item_01, null);
			((TextView) emptyView.findViewById(R.id.tips)).setText(
					R.string.tips_coupon_empty);
			setEmptyView(emptyView);
		}

	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		super.onRefresh(refreshView);
		queryCoupons(0);
	}
	
	@Override
	public void initViews() {
		super.initViews();
		getRefreshView().setBackgroundColor(Color.WHITE);
		listView = getListView();
		listView.setOnItemClickListener(this);
		listView.setDividerHeight(0);
	}

	@Override
	public void initData() {
		super.initData();
		selectMode = getIntent().getBooleanExtra("select", false);
		refreshData();
		showLoadingView();
	}
	
	@Override
	public View getContentView() {
		return createPullListView();
	}
	
	@Override
	public boolean isScrollLoadEnabled() {
		return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (selectMode) {
			OpenCoupon coupon = (OpenCoupon) adapter.getItemAt(position);
			// Coupons in any other state cannot be picked: the tap is ignored and the screen stays
			// open.
			if(coupon.getState() == 1){
				Intent intent = new Intent();
				intent.putExtra("detail", coupon);
				setResult(RequestCodes.RESULT_COUPON_SELECTED, intent);
				finish();
			}

		}
	}

}
