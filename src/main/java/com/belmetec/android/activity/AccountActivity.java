/*
 * Shows the user's balance and opens the balance details or the coupon screen. initListeners
 * attaches clicks to the views that initViews looked up, so initViews must run first. It then
 * requests the balance; onRequestResult stores the reply in price and shows it, and price is
 * handed on to the coupon screen.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.util.RequestCodes;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 账户信息
 */
public class AccountActivity extends UpdateUser12306Activity implements OnClickListener {
	
	/** 余额 */
	private View balanceView;
	/** 优惠券 */
	private View postalView;
	/** 账户余额 */
	private TextView priceView;
	
	/** 账户余额数值  */
	private double price = 0;

	@Override
	public void onRequestResult(RequestParams params) throws UnsupportedEncodingException, JSONException {
		super.onRequestResult(params);
		if (params.isSuccess()) {
			// For example, a "price" of "12.5" is stored as 12.5 and shown followed by the primary
			// string; text that is not a number makes parseDouble throw.
			price = Double.parseDouble((String) params.get("price"));
			priceView.setText(price + getString(R.string.primary));
		}
	}
	
	@Override
	public void initViews() {
		super.initViews();
		
		balanceView = findViewById(R.id.balance);
		postalView = findViewById(R.id.postal);
		priceView = (TextView) findView(R.id.price);
	}

	@Override
	public void initListeners() throws JSONException {
		super.initListeners();
		balanceView.setOnClickListener(this);
		postalView.setOnClickListener(this);
		refreshPrice();
		loadData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 刷新余额
		if (resultCode == RequestCodes.REQUEST_CODE_DETAIL) {
			// Reloads only when the finished screen set REQUEST_CODE_DETAIL as its result code.
			refreshPrice();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 余额
		case R.id.balance:
			openActivity(AccountDetailActivity.class);
			break;
		// 优惠券
		case R.id.postal:
			Intent intent = new Intent(this, PostalActivity.class);
			// Before the first successful reply this is still 0.
			intent.putExtra("price", price);
			startActivityForResult(intent, RequestCodes.REQUEST_CODE_DETAIL);
			break;
		}
	}
	
}
