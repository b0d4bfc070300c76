/*
 * Asks the server to pay an order with one of two methods and shows the returned payment page
 * inside this screen. The order id comes from the "Orderid" extra; each button sends a PayOrder
 * request with its pay type, and a "0" code loads the returned Payurl into a web view that is then
 * made visible.
 */
package com.belmetec.android.activity;

import android.view.View;

import com.belmetec.android.R;
import com.belmetec.android.factory.SharedManager;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.ToastUtil;
import com.belmetec.android.util.XmlParamsUtil;
import com.belmetec.android.view.WebViewProgress;

import java.util.HashMap;

/**
 * @type 支付方式
 **/

public class PayActivity extends BaseHomeActivity implements View.OnClickListener{

	private String orderId;
	private WebViewProgress mWebView;


	@Override
	public void onInitView() throws Exception {
		super.onInitView();
		// Stores a true "reload" flag in SharedManager as soon as this screen is built.
		SharedManager.putData("reload",true);
		findViewById(R.id.alipay).setOnClickListener(this);
		findViewById(R.id.wx).setOnClickListener(this);
		mWebView = (WebViewProgress) findViewByIds(R.id.webview);
	}

	@Override
	public void onInitValue() throws Exception {
		super.onInitValue();
		setTitleName("选择支付方式");
		orderId = getIntent().getStringExtra("Orderid");

	}

	@Override
	public void onClick(View v) {
		// Stays 0 for any view other than the two buttons; only those two are given this listener.
		int payType = 0;//1-支付宝 2-微信
		switch (v.getId()) {
		case R.id.alipay://支付宝支付
			payType = 1;
			break;
		case R.id.wx://微信支付
			payType = 2;
			break;
		}
		requestPayParam(payType);
	}



	/**
	 * @method 请求支付
	 * @param payType
	 */
	private void requestPayParam(int payType)
	{
		HashMap<String,Object> paramsMap = new HashMap<>();
		paramsMap.put("Username",getUser_2().getUsername());
		paramsMap.put("Orderid",orderId);
		paramsMap.put("Paytype",payType);
		showProgressLoading();
		String params = XmlParamsUtil.getXmlParams(paramsMap);
		requestGet(Event.getRootUrl("PayOrder",params),null);
	}

	@Override
	public void onResult(RequestParams params) throws Exception {
		super.onResult(params);
		// This request treats "0" as success; any other code shows the server's Error text.
		if("0".equals(params.get("Code"))){
			//拿到支付的地址，配合WebView 来执行加载支付页面
			String payUrl = (String) params.get("Payurl");
			mWebView.setVisibility(View.VISIBLE);
			mWebView.loadUrl(payUrl);
		}else{//进行后台错误内容的展现
			ToastUtil.show(this, (String)params.get("Error"));
		}
	}
}
