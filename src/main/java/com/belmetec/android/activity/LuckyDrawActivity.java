/*
 * Runs a one-tap prize draw for the code passed in the intent. Tapping submit disables the button
 * and sends the draw request. On success the returned price is parsed and passed to
 * LuckyDrawOpenActivity, which replaces this screen with a fade. On failure the button is
 * re-enabled for another try.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.multway.api.ActiveCenterApi;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.GetMoneyReq;
import com.belmetec.multway.model.GetMoneyResp;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 抽奖活动
 */
public class LuckyDrawActivity extends LoginTipsActivity implements
		View.OnClickListener {
	
	private TextView submitButton;
	private View closeView;
	
	private String code;
	
	private void drawPrize() {
		GetMoneyReq req = new GetMoneyReq();
		req.setAccount(getUser_2().getUsername());
		req.setCode(code);
		// Disabled before the request, so repeated taps cannot send a second draw while one is
		// pending.
		submitButton.setEnabled(false);
		submitButton.setText(R.string.at_lucky_ing);
		ActiveCenterApi.getInstance().getMoney(req, this);
	}
	
	@Override
	public void handleResponse(BaseResp response)
			throws UnsupportedEncodingException, JSONException {
		super.handleResponse(response);
		if (response.isSuccess()) {
			GetMoneyResp res = (GetMoneyResp)response;
			// The price arrives as a string; for example "5.00" parses to 5.0. parseDouble throws
			// NumberFormatException if the text is not a number.
			double price = Double.parseDouble(res.getPrice());
			Intent intent = new Intent(this, LuckyDrawOpenActivity.class);
			intent.putExtra("price", price);
			startActivity(intent);
			finish();
			// Called right after finish so the switch to the result screen fades in and out.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			submitButton.setEnabled(true);
			submitButton.setText(R.string.at_lucky);
		}
	}
	
	@Override
	public boolean isLoginRequired() {
		return false;
	}
	
	@Override
	public void initViews() {
		super.initViews();
		submitButton = (TextView)findView(R.id.submit);
		closeView = findView(R.id.close);
	}

	@Override
	public void initData() {
		super.initData();
		submitButton.setOnClickListener(this);
		closeView.setOnClickListener(this);
		code = getIntent().getStringExtra("code");
	}
	
	/**
	 * Back presses are swallowed, so the screen can only be left with close or after a successful
	 * draw.
	 */
	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			drawPrize();
			break;
		case R.id.close:
			finish();
			break;
		default:
			break;
		}
	}

}
