/*
 * Shows the activity center as a pull-to-refresh list. initData calls refreshData and shows the
 * loading view, onRefresh sends a request for the current user's account, and handleResponse fills
 * a new adapter with the returned entries. Tapping an entry opens WebActivity with that entry's
 * content URL and title. Scroll loading is turned off.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.ActiveCenterAdapter;
import com.belmetec.multway.api.ActiveCenterApi;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.client.OpenActive;
import com.belmetec.multway.model.stretch.GetActiveCenterReq;
import com.belmetec.multway.model.stretch.GetActiveCenterResp;
import com.belmetec.android.view.pullrefresh.PullToRefreshBase;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

/**
 * @description: 活动中心
 */
public class ActiveCenterActivity extends PullToRefreshActivity implements
		AdapterView.OnItemClickListener {

	private ActiveCenterAdapter adapter;
	private ListView listView;

	@Override
	public void handleResponse(BaseResp response)
			throws UnsupportedEncodingException, JSONException {
		super.handleResponse(response);
		
		// The empty view is inflated only once; later responses keep the one already set.
		if (getEmptyView() == null) {
			View emptyView = getLayoutInflater().inflate(R.layout.empty_date_item_01,
					null);
			((TextView) emptyView.findViewById(R.id.tips))
					.setText(R.string.empty_05);
			setEmptyView(emptyView);
		}
		
		if (response.isSuccess()) {
			GetActiveCenterResp res = (GetActiveCenterResp) response;
			List<OpenActive> activeCenters = res.getActiveCenters();
			// A new adapter is built on every successful response. The click listener is attached
			// only here, so taps do nothing until the first successful load.
			adapter = new ActiveCenterAdapter(this, activeCenters);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		super.onRefresh(refreshView);
		GetActiveCenterReq req = new GetActiveCenterReq();
		req.setAccount(getUser_2().getUsername());
		ActiveCenterApi.getInstance().getActiveCenter(req, this);
	}

	@Override
	public void initViews() {
		super.initViews();
		listView = getListView();
		listView.setDividerHeight(0);
		getRefreshView().setBackgroundColor(Color.WHITE);
	}

	@Override
	public void initData() {
		super.initData();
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
		// position indexes the adapter built in handleResponse, which is the one backing this
		// list.
		OpenActive active = (OpenActive)adapter.getItemAt(position);
	
		Intent intent=new Intent(this, WebActivity.class);
		intent.putExtra("url", active.getContentUrl());
		// The entry title is passed under the "username" key, not under a title key.
		intent.putExtra("username", active.getTitle());
		startActivity(intent);
	}
	
}
