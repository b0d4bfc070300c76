/*
 * Shows the prize amount passed as the "price" double extra, or 0.0 if absent. Only the close view
 * gets this click listener, so tapping it is what closes the screen.
 */
package com.belmetec.android.activity;

import android.view.View;
import android.widget.TextView;

import com.belmetec.android.R;

/**
 * 抽奖结果
 */
public class LuckyDrawOpenActivity extends LoginTipsActivity implements
		View.OnClickListener {
	
	private TextView priceView;
	private View closeView;

	@Override
	public boolean isLoginRequired() {
		return false;
	}
	
	@Override
	public void initViews() {
		super.initViews();
		priceView = (TextView)findView(R.id.price);
		closeView = findView(R.id.close);
	}

	@Override
	public void initData() {
		super.initData();
		double price = getIntent().getDoubleExtra("price", 0);
		// String.valueOf prints the double as is, so a price of 5 appears as 5.0.
		priceView.setText(String.valueOf(price));
		closeView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
	
}
