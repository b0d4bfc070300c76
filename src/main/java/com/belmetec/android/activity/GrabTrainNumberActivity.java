/*
 * Lets the user tick several candidate trains for one route and date, and returns the ticked ones
 * to the caller. initViews creates the pull list and places it above the submit button inside the
 * container layout. onRefresh hides submit and queries plans for the route and train given in the
 * intent. handleResponse rebuilds the adapter, pre-marks codes from the "code" extra, and shows
 * submit only when there are rows. Row taps toggle a train's checked flag. Submit returns the
 * checked trains with RESULT_DONE unless more than four are ticked.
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
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.GrabTrainAdapter;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.multway.api.ApiClient;
import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.QueryPlanEndorseReq;
import com.belmetec.multway.model.QueryPlanEndorseResp;
import com.belmetec.multway.model.client.OpenEndorse;
import com.belmetec.android.view.pullrefresh.PullToRefreshBase;
import com.belmetec.android.view.pullrefresh.PullToRefreshListView;
import com.work.util.DensityUtil;
import com.work.util.ToastUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 抢车次
 */
public class GrabTrainNumberActivity extends UpdateUserActivity implements 
			View.OnClickListener, AdapterView.OnItemClickListener {

	private GrabTrainAdapter adapter;
	/**
	 * Hidden while a query runs and shown only when the latest response produced rows.
	 */
	private View submitView;
	private ListView listView;
	
	@Override
	public View createTitleView(LayoutInflater inflater) {
		View parent = inflater.inflate(R.layout.title_query_list, null);
		TextView fromView = (TextView)parent.findViewById(R.id.from);
		TextView toView = (TextView)parent.findViewById(R.id.to);
		View rightButton = parent.findViewById(R.id.right);
		TextView dateView = (TextView)parent.findViewById(R.id.title_date);
		dateView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		dateView.getPaint().setAntiAlias(true);
		rightButton.setVisibility(View.INVISIBLE);
		fromView.setText(getIntent().getStringExtra("fromCity"));
		toView.setText(getIntent().getStringExtra("toCity"));
		// Requires the "date" extra; each '-' is shown as '/'.
		dateView.setText(getIntent().getStringExtra("date").replace("-", "/"));
		return parent;
	}
	
	@Override
	public void handleResponse(BaseResp response)
			throws UnsupportedEncodingException, JSONException {
		super.handleResponse(response);
		
		View emptyView = getLayoutInflater().inflate(R.layout.empty_date_item_01, null);
		((TextView)emptyView.findViewById(R.id.tips)).setText(R.string.empty_11);
		setEmptyView(emptyView);
		
		// The list is rebuilt from every response, whatever its success flag.
		QueryPlanEndorseResp res = (QueryPlanEndorseResp) response;
		List<OpenEndorse> endorses = res.getEndorses();
		adapter = new GrabTrainAdapter(this, endorses);
		// The "code" extra holds the train numbers already chosen as one string; onItemClick
		// strips numbers from it.
		adapter.setSelectedCodes(getIntent().getStringExtra("code") );
		listView.setAdapter(adapter);
		
		// Submit appears only for a non-empty list; onRefresh hid it when the refresh began.
		if (adapter.getCount() > 0) {
			submitView.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		super.onRefresh(refreshView);
		submitView.setVisibility(View.INVISIBLE);
		
		String fromStop = getIntent().getStringExtra("from");
		String toStop = getIntent().getStringExtra("to");
		String date = getIntent().getStringExtra("date");
		QueryPlanEndorseReq req = new QueryPlanEndorseReq();
		req.setAccount(getUser_2().getUsername());
		req.setFromDate(date);
		req.setFromStopCode(fromStop);
		req.setToStopCode(toStop);
		req.setTrainNo(getIntent().getStringExtra("train"));
		ApiClient.getInstance().queryPlanEndorse(req, this);
		
	}
	
	@Override
	public void initViews() {
		super.initViews();
		submitView = findView(R.id.submit);
		// The pull list is created here and added to the container with a rule placing it above
		// the submit button, so the list never covers the button.
		PullToRefreshListView listContainer = createPullListView();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout container = (RelativeLayout) findView(R.id.container);
		params.addRule(RelativeLayout.ABOVE, R.id.submit);
		container.addView(listContainer,params);
		listView = getListView();
		listView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.background_color)));
		listView.setDividerHeight(DensityUtil.dip2px(this, 1.0F));
		listView.setOnItemClickListener(this);
		getRefreshView().setBackgroundColor(Color.WHITE);
	}

	@Override
	public void initData() {
		super.initData();
		// Hidden until a response produces rows.
		submitView.setVisibility(View.INVISIBLE);
		submitView.setOnClickListener(this);
		refreshData();
		showLoadingView();
		
	}

	@Override
	public boolean isScrollLoadEnabled() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Reads the adapter's backing list directly. The checked flags live on the OpenEndorse
		// objects themselves, so this sees every tap.
		List<OpenEndorse> code = adapter.dataList;
	    List<OpenEndorse> i=new ArrayList<OpenEndorse>();
		for (OpenEndorse openEndorse : code) {
			if (openEndorse.isChecked()) {
				i.add(openEndorse);
			}
		}
		
		// At most four trains may be returned. With five or more ticked, a tip is shown and the
		// screen stays open. With zero ticked, an empty list is returned.
		if (i.size() > 4) {
			ToastUtil.show(this, R.string.tips_grab_train_max);
		} else {
			Intent intent = new Intent();
			// ArrayList is Serializable, so the whole list travels as one "detail" extra.
			intent.putExtra("detail", (Serializable)i);
			setResult(RequestCodes.RESULT_DONE, intent);
			finish();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OpenEndorse endorse = (OpenEndorse) adapter.getItemAt(position);
		endorse.setChecked(!endorse.isChecked());
		// Unticking a train also strips its number from the pre-selected code string. replace
		// removes every occurrence of that text.
		if(!endorse.isChecked()&&adapter.getSelectedCodes().contains(endorse.getTrainNo())){
			adapter.setSelectedCodes(adapter.getSelectedCodes().replace(endorse.getTrainNo(), ""));
		}
		// notifyDataSetInvalidated makes the list rebuild its rows to show the new checks.
		adapter.notifyDataSetInvalidated();
		
	}
	
}
