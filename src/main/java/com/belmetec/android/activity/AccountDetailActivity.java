/*
 * Lists the account's income and spending records. onRefresh calls loadMoneyInfo, which posts the
 * user name to the searchmoneyinfo service, and a successful reply's "moneys" array is shown
 * through a new MoneyInfoAdapter. initListeners starts loading with refreshData and loadData, and
 * createContentView turns pull-to-refresh off on the base view it returns.
 */
package com.belmetec.android.activity;

import android.view.View;
import android.widget.ListView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.MoneyInfoAdapter;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.util.UrlParamsEncoder;
import com.belmetec.android.view.pullrefresh.PullToRefreshBase;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 收支明细
 */
public class AccountDetailActivity extends BasePullRefreshActivity {
	
	// 列表
	private ListView listView;
	// 适配器
	private MoneyInfoAdapter adapter;
	
	/**
	 * 查询收支明细
	 */
	private void loadMoneyInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("account", getUser_2().getUsername());
		// URL编码
		String bodyStr = UrlParamsEncoder.encode(params);
		// The same encoded string builds the URL and, through getBytes with the platform default
		// charset, also forms the POST body.
		String requestUrl = RequestCodes.buildUrl("searchmoneyinfo", bodyStr);
		post(requestUrl, null, bodyStr.getBytes());
	}
	
	@Override
	public void onRequestResult(RequestParams params) throws UnsupportedEncodingException, JSONException {
		super.onRequestResult(params);
		if (params.isSuccess()) {
			JSONArray moneys = (JSONArray) params.get("moneys");
			// Each successful reply replaces the adapter, so the list shows only the latest
			// result.
			adapter = new MoneyInfoAdapter(this, moneys);
			listView.setAdapter(adapter);
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		super.onRefresh(refreshView);
		loadMoneyInfo();
	}
	
	@Override
	public void initViews() {
		super.initViews();
		listView = getListView();
		getContentLayout().setBackgroundColor(getResources().getColor(R.color.background_color));
	}

	@Override
	public void initListeners() throws JSONException {
		super.initListeners();
		refreshData();
		loadData();
	}

	@Override
	public View createContentView() {
		setPullToRefreshEnabled(false);
		return getContentView();
	}

}
