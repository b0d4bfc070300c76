/*
 * Lists trains available for an endorsement between the stops passed in the intent, and returns
 * the train and seat the user picks. The title bar shows the from and to cities and the date.
 * onRefresh builds a plan-endorse query from the same extras, and handleResponse binds the result
 * to an EndorseAdapter. Tapping a row only marks it selected in the adapter. The choice comes back
 * through onSeatSelected, which the adapter calls as its seat listener, and it ends the screen
 * with RESULT_DONE.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.EndorseAdapter;
import com.belmetec.android.adapter.SeatPicker;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.multway.api.ApiClient;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.QueryPlanEndorseReq;
import com.belmetec.multway.model.QueryPlanEndorseResp;
import com.belmetec.multway.model.client.OpenEndorse;
import com.belmetec.multway.model.client.OpenSeat;
import com.belmetec.android.view.pullrefresh.PullToRefreshBase;
import com.work.util.DensityUtil;
import com.work.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

/**
 * 签转车次列表
 */
public class EndorseStopListActivity extends PullToRefreshActivity implements
		AdapterView.OnItemClickListener, SeatPicker.OnSeatSelectListener  {

	
	private ListView listView;
	private EndorseAdapter adapter;
	
	@Override
	public View createTitleView(LayoutInflater inflater) {
		View parent = inflater.inflate(R.layout.title_query_list, null);
		TextView fromView = (TextView)parent.findViewById(R.id.from);
		TextView toView = (TextView)parent.findViewById(R.id.to);
		View rightButton = parent.findViewById(R.id.right);
		TextView dateView = (TextView)parent.findViewById(R.id.title_date);
		// setFlags replaces all paint flags with the underline flag, so anti-aliasing has to be
		// switched on again on the next line.
		dateView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		dateView.getPaint().setAntiAlias(true);
		// INVISIBLE rather than GONE keeps the button's space, so the title layout does not shift.
		rightButton.setVisibility(View.INVISIBLE);
		
		fromView.setText(getIntent().getStringExtra("fromCity"));
		toView.setText(getIntent().getStringExtra("toCity"));
		// Requires the "date" extra. Each '-' is shown as '/', so a yyyy-MM-dd value appears as
		// yyyy/MM/dd.
		dateView.setText(getIntent().getStringExtra("date").replace("-", "/"));
		
		return parent;
	}
	
	@Override
	public void handleResponse(BaseResp response)
			throws UnsupportedEncodingException, JSONException {
		super.handleResponse(response);
		
		// A fresh empty view is inflated and set on every response, success or failure.
		View emptyView = getLayoutInflater().inflate(R.layout.empty_date_item_01, null);
		((TextView)emptyView.findViewById(R.id.tips)).setText(R.string.empty_10);
		setEmptyView(emptyView);
		
		if (response.isSuccess()) {
			QueryPlanEndorseResp res = (QueryPlanEndorseResp) response;
			List<OpenEndorse> endorses = res.getEndorses();
			adapter = new EndorseAdapter(this, endorses);
			// Mode 1 when the caller passed a "code" extra, mode 2 when it did not.
			adapter.setMode(getIntent().getStringExtra("code") == null ? 2 : 1);
			adapter.setOnSeatSelectListener(this);
			listView.setAdapter(adapter);
		} else {
			// On failure the server message is shown, and any adapter from an earlier response
			// stays in place.
			ToastUtil.show(this, response.getMsg());
		}
		
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		super.onRefresh(refreshView);
		String fromStop = getIntent().getStringExtra("from");
		String toStop = getIntent().getStringExtra("to");
		String date = getIntent().getStringExtra("date");
		String code = getIntent().getStringExtra("code");		
		QueryPlanEndorseReq req = new QueryPlanEndorseReq();
		req.setAccount(getUser_2().getUsername());
		req.setFromDate(date);
		req.setFromStopCode(fromStop);
		req.setToStopCode(toStop);
		// code may be null when the caller gave none; it is sent as given.
		req.setAirCode(code);
		ApiClient.getInstance().queryPlanEndorse(req, this);
	}

	@Override
	public void onSeatSelected(View... views) {
		// The adapter passes two views whose tags carry the data: index 0 holds the OpenEndorse
		// and index 1 the chosen OpenSeat.
		OpenEndorse details = (OpenEndorse)views[0].getTag();
		OpenSeat seat = (OpenSeat)views[1].getTag();
		
		Intent intent = new Intent();
		intent.putExtra("plan", details);
		intent.putExtra("detail", seat);
		// The caller's "id" is echoed back, or -1 if it was absent, so the result can be matched
		// to the caller's item.
		intent.putExtra("id" , getIntent().getIntExtra("id", -1));
		setResult(RequestCodes.RESULT_DONE, intent);
		finish();
	}
	
	
	@Override
	public void initViews() {
		super.initViews();
		listView = getListView();
		listView.setOnItemClickListener(this);
		listView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.background_color)));
		// A 1dp divider, converted to pixels for the screen density.
		listView.setDividerHeight(DensityUtil.dip2px(this, 1.0F));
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
		// notifyDataSetChanged redraws the rows so the new selection shows.
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
	}
	
}
