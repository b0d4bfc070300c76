/*
 * Refund application screen built on OrderActivity. It adds the reason section, the cancel and
 * refund bottom buttons and a select-all checkbox for the passenger grid. The user picks
 * passengers and a reason and confirms in a dialog; requestBounceParams then builds an XML request
 * from the order JSON and sends it through requestGet. onResult shows the server message and, when
 * Code is "0", returns Event.CheckCode so the caller can refresh. onClick and onItemClick keep the
 * checkbox and the adapter's selection list in step.
 */
package com.belmetec.android.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.QueryPassengerAdapter;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.property.DialogSetting;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.ToastUtil;
import com.belmetec.android.view.AnimateCheckBox;
import com.belmetec.android.view.ClearEditText;
import com.belmetec.android.view.GridViewWithHeaderAndFooter;
import com.belmetec.android.view.dialog.BaseAlertDialog;
import com.belmetec.android.view.dialog.OnOpenItemClick;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderBounceActivity extends OrderActivity implements OnOpenItemClick {
	private ClearEditText mOtherReason;
	private TextView mReason;
	
	private AnimateCheckBox mCheckBox;
	/**
	 * Taken from mGridView after showListManager has set it. Its getSelect list holds the
	 * passengers sent in the refund request.
	 */
	public QueryPassengerAdapter mPassenger;

	@Override
	public void onInitView() throws Exception {
		super.onInitView();
		mScrollContainer.addView(mInflater.inflate(R.layout.order_bounce_reason, mScrollContainer, false));
		mCheckBox = (AnimateCheckBox) findViewByIds(R.id.checkbox);
		mReason = (TextView) findViewByIds(R.id.reason);
		mOtherReason = (ClearEditText) findViewByIds(R.id.other_reason);
		// The grid is assigned here because OrderActivity.onInitValue registers the item listener
		// on it and showListManager sets its adapter.
		mGridView = (GridViewWithHeaderAndFooter) findViewByIds(R.id.passenger_grid);
		orderState();
	}

	@Override
	public void onInitValue() throws Exception {
		super.onInitValue();
		setTitleName("申请退票");
		mSafeLayout.setVisibility(View.GONE);
		mState.setVisibility(View.GONE);
		// The checkbox starts checked, matching the setSelect(true) call on the adapter at the end
		// of this method.
		mCheckBox.setVisibility(View.VISIBLE);
		mCheckBox.setChecked(true);
		mCheckBox.setOnClickListener(this);
		mAddressLayout.setVisibility(View.GONE);

		mOtherReason.setShake(false);
		mReason.setOnClickListener(this);
		// This must run before the adapter is read from mGridView below, since showListManager is
		// what sets it.
		showListManager();
		items[0] = getResources().getString(R.string.bounce1);
		items[1] = getResources().getString(R.string.bounce2);
		items[2] = getResources().getString(R.string.bounce3);

		mPassenger = (QueryPassengerAdapter)mGridView.getAdapter();
		mPassenger.setSelect(true);
	}

	private void orderState() {
		mBottomLayout.addView(mInflater.inflate(R.layout.order_state_bottom_03, mBottomLayout, false));
		findViewById(R.id.order_cancel).setOnClickListener(this);
		findViewById(R.id.order_bounce).setOnClickListener(this);
	}

	private final String[] items = new String[3];
	/**
	 * Sent as Apply_Type. The default 1 matches the first reason in items, and onOpenItemClick
	 * keeps it one above the picked index.
	 */
	private int position = 1;// 退票原因
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.checkbox:
			// A checked box means all passengers are selected. Tapping it then clears the
			// adapter's selection; otherwise setSelect(true) selects them again and the box is
			// re-checked.
			if (mCheckBox.isChecked()) {
				mPassenger.clear();
				mCheckBox.setChecked(false);
			} else {
				mPassenger.setSelect(true);
				mCheckBox.setChecked(true);
			}
			break;
		case R.id.reason:
			showPickerPopup(items,this);
			break;
		case R.id.order_cancel:
			finish();
			break;

		case R.id.order_bounce:
			DialogSetting ds = new DialogSetting();
			ds.isShowTitle = false;
			ds.content = getResources().getString(R.string.order_bounce);
			// A single-button confirmation dialog; only pressing that button dismisses it and
			// starts the request.
			showDialog(ds).btnNum(1).btnTextColor(getResources().getColor(R.color.red_error))
					.btnText(getResources().getString(R.string.at_bounce)).setOnClickDialog(new BaseAlertDialog.OnDialogButton() {

						@Override
						public void onClickButton() {
							dismissDialog();
							requestBounceParams();
						}
					});
			break;
		default:
			break;
		}
	}

	// 退票请求
	private void requestBounceParams() {
		/** createOrderBuilder **/
		StringBuilder createOrderBuilder = new StringBuilder();
		try {
			createOrderBuilder.append("<?xml version='1.0' encoding='utf-8' ?>");
			createOrderBuilder.append("<Request>");
			createOrderBuilder.append("<ReturnType>");
			createOrderBuilder.append("json");
			createOrderBuilder.append("</ReturnType>");
			createOrderBuilder.append("<AgentCode>");
			createOrderBuilder.append("YOUR_AGENT_CODE");
			createOrderBuilder.append("</AgentCode>");
			createOrderBuilder.append("<Username>");
			createOrderBuilder.append(getUser_2().getUsername());
			createOrderBuilder.append("</Username>");
			// 订单编号
			createOrderBuilder.append("<Orderid>");
			createOrderBuilder.append(mItemJson.getString("Orderid"));
			createOrderBuilder.append("</Orderid>");
			// 退改乘机人
			String passenger = "";
			List<JSONObject> mList = mPassenger.getSelect();
			// With no passenger selected, only a toast is shown and no request is sent; the partly
			// built XML is dropped.
			if(mList.size() == 0){
				ToastUtil.show(this, R.string.tips_wait_bounce_passenger);
			}else{
				int count = mList.size();
				for(int i=0;i<count;i++){
					JSONObject passengerJson = mList.get(i);
					passenger = passenger + passengerJson.getString("Id_No");
					if(i < (count - 1)){
						passenger = passenger + ",";
					}
				}
				
				createOrderBuilder.append("<Trips>");
				JSONArray tripArray = mItemJson.getJSONArray("Trips").getJSONObject(0).getJSONArray("Trip");
				// Unlike showListManager, this loops over every Trip of the first Trips entry.
				// Each Trip gets the same reason type, remarks and passenger list.
				for (int i = 0; i < tripArray.length(); i++) {
					JSONObject tripJson = tripArray.getJSONObject(i);
					// builder
					createOrderBuilder.append("<Trip>");
					// from
					createOrderBuilder.append("<From>");
					createOrderBuilder.append(tripJson.getString("Fromcity"));
					createOrderBuilder.append("</From>");
					// to
					createOrderBuilder.append("<To>");
					createOrderBuilder.append(tripJson.getString("Tocity"));
					createOrderBuilder.append("</To>");
					// T_Orderid
					createOrderBuilder.append("<T_Orderid>");
					createOrderBuilder.append(tripJson.getString("T_Orderid"));
					createOrderBuilder.append("</T_Orderid>");
					// Appliestype
					createOrderBuilder.append("<Apply_Type>");
					createOrderBuilder.append(position);
					createOrderBuilder.append("</Apply_Type>");
					createOrderBuilder.append("<Remarks>");
					// htmlEncode escapes characters such as < and & in the user's text, so it
					// stays character data inside Remarks.
					createOrderBuilder.append(TextUtils.htmlEncode(mOtherReason.getText().toString().trim()));
					createOrderBuilder.append("</Remarks>");
					// id_no
					createOrderBuilder.append("<idnos>");
					createOrderBuilder.append(passenger);
					createOrderBuilder.append("</idnos>");
					createOrderBuilder.append("</Trip>");
				}
				createOrderBuilder.append("</Trips>");

				createOrderBuilder.append("</Request>");

				/** 请求参数 **/
				String params = createOrderBuilder.toString();
				showProgressLoading();
				// The response is delivered to onResult below.
				requestGet(Event.getRootUrl("ApplyOrder_Tui", params), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
		mReason.setText(items[position]);
		// Choosing the third reason (index 2) sets position to 3, which is the Apply_Type sent.
		this.position = position + 1;
	}

	// parser
	@Override
	public void onResult(RequestParams params) throws Exception {
		super.onResult(params);
		// The server's Error text is toasted whatever the outcome. Only Code "0" sets
		// Event.CheckCode and closes the screen; MainActivity.onActivityResult answers that code
		// with a pull refresh.
		ToastUtil.show(this, (String) params.get("Error"));
		if ("0".equals(params.get("Code"))) {
			setResult(Event.CheckCode);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		JSONObject itemJson = (JSONObject) parent.getItemAtPosition(position);
		boolean isSelect = false;
		try {
			// Taps on passengers for which isChecked returns false are ignored.
			if (!mPassenger.isChecked(itemJson)) {
				return;
			}
			// A missing or non-boolean "Select" leaves isSelect false, so the first tap marks the
			// passenger as selected.
			isSelect = itemJson.getBoolean("Select");
		} catch (JSONException e1) {
		}
		try {
			itemJson.put("Select", !isSelect);
			// The list from getSelect is changed in place: a newly selected passenger is added
			// only if not already present, and a deselected one is removed.
			if (itemJson.getBoolean("Select") && !mPassenger.getSelect().contains(itemJson)) {
				mPassenger.getSelect().add(itemJson);
			} else {
				mPassenger.getSelect().remove(itemJson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mPassenger.notifyDataSetChanged();
		// The select-all checkbox is checked only when the selected count equals the total
		// passenger count.
		mCheckBox.setChecked(mPassenger.getSelectCount() == mPassenger.getCount() ? true : false);
	}
}
