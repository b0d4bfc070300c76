/*
 * Shows an order's original flight legs beside the requested replacement legs, then submits the
 * change to the server. onInitValue parses the "From" order JSON and the "To" change array from
 * the intent, fills the contact and reason rows, and calls showListManager to inflate one
 * comparison card per leg whose mode is "1". The change button makes requestChangeParams build an
 * XML request from the same two JSON sources and send it through requestGet. onResult shows the
 * server's Error text and, on Code "0", returns Event.SubmitCode to the caller. The display and
 * request methods all read mItemJson and mChangeArray, so onInitValue must have parsed them first.
 */
package com.belmetec.android.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.BaseHomeAdapter;
import com.belmetec.android.factory.ItemJsonManager;
import com.belmetec.android.factory.SharedManager;
import com.belmetec.android.network.RequestParams;
import com.belmetec.android.property.Mode;
import com.belmetec.android.util.DateUtil;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.ToastUtil;
import com.belmetec.android.view.AutofitTextView;
import com.belmetec.android.view.GridViewWithHeaderAndFooter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeStrokeActivity extends BaseHomeActivity implements
		View.OnClickListener {
	protected View mSafeLayout;
	protected View mAddressLayout;
	protected TextView mContacts;
	private LinearLayout mContainer;
	private TextView reason;
	/**
	 * Replacement legs, matched by index to mLegArray: entry i replaces original leg i.
	 */
	private JSONArray mChangeArray;
	private JSONObject mItemJson;
	private String mReason;
	/**
	 * Legs of the first plan of the first trip, set by showListManager.
	 */
	private JSONArray mLegArray;

	@Override
	public void onInitView() throws Exception {
		super.onInitView();
		mContainer = (LinearLayout) findViewByIds(R.id.container);
		mSafeLayout = findViewByIds(R.id.safe_layout);
		mAddressLayout = findViewByIds(R.id.address_layout);
		mContacts = (TextView) findViewByIds(R.id.contact);
		reason = (TextView) findViewByIds(R.id.reason);
		// The label4 row is never used on this screen, so it is always hidden.
		findViewById(R.id.label4_layout).setVisibility(View.GONE);
		findViewById(R.id.order_cancel).setOnClickListener(this);
		findViewById(R.id.order_change).setOnClickListener(this);
	}

	@Override
	public void onInitValue() throws Exception {
		super.onInitValue();
		setTitleName(R.string.ok_change);
		mSafeLayout.setVisibility(View.GONE);
		mAddressLayout.setVisibility(View.GONE);
		// A malformed extra throws JSONException out of onInitValue, and the screen is then never
		// filled.
		mItemJson = new JSONObject(getIntent().getStringExtra("From"));
		mChangeArray = new JSONArray(getIntent().getStringExtra("To"));
		mReason = getIntent().getStringExtra("insurance_remake");
		reason.setText(mReason);
		// With no reason, the whole label3 row is hidden; otherwise the row is relabelled as the
		// change reason.
		if (TextUtils.isEmpty(mReason))
			findViewById(R.id.label3_layout).setVisibility(View.GONE);
		else
			((TextView) findViewByIds(R.id.label3)).setText("改签原因");
		setContactsAndSafe();
		showListManager();
	}

	/**
	 * Builds one card per leg in mContainer, showing the original values on one side and the
	 * replacement values on the other.
	 */
	private void showListManager() {
		try {
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			// The 20 px top margin is applied only to the second and later cards (see the addView
			// branch below).
			params.setMargins(0, 20, 0, 0);
			LayoutInflater inflater = LayoutInflater.from(this);
			// 获取原始航程
			JSONArray tripArray = mItemJson.getJSONArray("Trips")
					.getJSONObject(0).getJSONArray("Trip");
			// Path Trips[0].Trip[0].Plan[0].Legs[0].Leg; only the first trip and the first plan
			// are shown.
			mLegArray = tripArray.getJSONObject(0).getJSONArray("Plan")
					.getJSONObject(0).getJSONArray("Legs").getJSONObject(0)
					.getJSONArray("Leg");
			JSONObject mLegJson = null;
			JSONObject mChangeJson = null;
			Mode legItem = null;
			Mode changeItem = null;
			// The loop runs over the change array and indexes mLegArray with the same i, so fewer
			// original legs than changes throws, and the catch below stops after the cards already
			// added.
			for (int i = 0; i < mChangeArray.length(); i++) {
				mLegJson = mLegArray.getJSONObject(i);
				legItem = ItemJsonManager.getModel(this, mLegJson);
				mChangeJson = mChangeArray.getJSONObject(i);
				changeItem = ItemJsonManager.getModel(this, mChangeJson);
				String mode = legItem.getMode();
				// Only mode "1" legs get a card; the others are still parsed above, so a bad entry
				// among them still ends the loop.
				if (!"1".equals(mode))
					continue;
				View convertView = inflater.inflate(
						R.layout.order_change_item_message, null);
				TextView mFromTo = (TextView) convertView
						.findViewById(R.id.from_to);
				mFromTo.setText(legItem.getFrom() + "－" + legItem.getTo());
				String rawSTime = legItem.getStartTime();
				String changeSTime = changeItem.getStartTime();
				String rawETime = legItem.getEndTime();
				String changeETime = changeItem.getEndTime();
				// 月-日
				TextView mRawDay = (TextView) convertView
						.findViewById(R.id.raw_day);
				TextView mChangeDay = (TextView) convertView
						.findViewById(R.id.change_day);
				mRawDay.setText(DateUtil.getSelectTime(rawSTime));
				mChangeDay.setText(DateUtil.getSelectTime(changeSTime));
				// 图标，名称，航站楼，出发到达点
				ImageView mRawPlaneIcon = (ImageView) convertView
						.findViewById(R.id.raw_plane_icon);
				TextView mRawPlaneNo = (TextView) convertView
						.findViewById(R.id.raw_plane_no);
				TextView mRawAddress = (TextView) convertView
						.findViewById(R.id.raw_address);
				ImageView mChangePlaneIcon = (ImageView) convertView
						.findViewById(R.id.change_plane_icon);
				TextView mChangePlaneNo = (TextView) convertView
						.findViewById(R.id.change_plane_no);
				TextView mChangeAddress = (TextView) convertView
						.findViewById(R.id.change_address);
				String rawNo = legItem.getNo();
				String changeNo = changeItem.getNo();
				if ("1".equals(mode)) {
					mRawPlaneIcon.setImageResource(legItem.getIcon());
					mChangePlaneIcon.setImageResource(changeItem.getIcon());
					rawNo = legItem.getAircomname() + rawNo;
					changeNo = changeItem.getAircomname() + changeNo;
				}
				mRawPlaneNo.setText(rawNo);
				mChangePlaneNo.setText(changeNo);
				mRawAddress.setText(legItem.getFrom() + "－" + legItem.getTo());
				mChangeAddress.setText(changeItem.getFrom() + "－"
						+ changeItem.getTo());
				// 开始时间，额外信息
				TextView mRawTime = (TextView) convertView
						.findViewById(R.id.raw_start_time);
				TextView mRawDurtion = (TextView) convertView
						.findViewById(R.id.raw_durtion);
				TextView mChangeTime = (TextView) convertView
						.findViewById(R.id.change_start_time);
				TextView mChangeDurtion = (TextView) convertView
						.findViewById(R.id.change_durtion);
				mRawTime.setText(DateUtil.getHHmm(rawSTime));
				mChangeTime.setText(DateUtil.getHHmm(changeSTime));
				// The duration is the end value minus the start value from getLongTime, passed to
				// formatDayHoursMinutesDuring.
				long sTime = DateUtil.getLongTime(rawSTime);
				mRawDurtion.setText(DateUtil.formatDayHoursMinutesDuring(DateUtil
						.getLongTime(rawETime) - sTime));
				sTime = DateUtil.getLongTime(changeSTime);
				mChangeDurtion.setText(DateUtil
						.formatDayHoursMinutesDuring(DateUtil
								.getLongTime(changeETime) - sTime));
				// 乘机人
				GridViewWithHeaderAndFooter mRawGrid = (GridViewWithHeaderAndFooter) convertView
						.findViewById(R.id.raw_grid);
				GridViewWithHeaderAndFooter mChangeGrid = (GridViewWithHeaderAndFooter) convertView
						.findViewById(R.id.change_grid);
				// Original passengers sit one level deeper (Passagers[0].Passager) than the
				// replacement passengers, which are the Passagers array itself.
				JSONArray passengerArray = mLegJson.getJSONArray("Passagers")
						.getJSONObject(0).getJSONArray("Passager");
				PassengerAdapter passengerAdapter = new PassengerAdapter(this,
						passengerArray);
				mRawGrid.setAdapter(passengerAdapter);
				passengerAdapter.setGridViewHeight(mRawGrid, 3);
				// From here passengerArray holds the replacement passengers, and the price loop
				// below sums over them.
				passengerArray = mChangeJson.getJSONArray("Passagers");
				PassengerAdapter changePassengerAdapter = new PassengerAdapter(
						this, passengerArray);
				mChangeGrid.setAdapter(changePassengerAdapter);
				changePassengerAdapter.setGridViewHeight(mChangeGrid, 3);
				// 价格统计
				TextView mRawPrice = (TextView) convertView
						.findViewById(R.id.raw_price);
				TextView mChangePrice = (TextView) convertView
						.findViewById(R.id.change_price);
				String price = mLegJson.getString("Legprice");
				// A trailing ".0" is removed, so a whole amount such as "880.0" shows as "880".
				price = price.replaceAll("\\.0+$", "");
				mRawPrice.setText(price);
				// A non-numeric price throws NumberFormatException, which the catch-all below also
				// handles.
				double dPrice = Double.parseDouble(mChangeJson
						.getString("Defaultprice"));
				double yprice = Double.parseDouble(mChangeJson
						.getString("Yprice"));
				double mDefaultPrice = 0.0;
				// The new price is the sum of each passenger's getDefaultPrice; for example, two
				// passengers at 450.0 give 900.0, shown as "900".
				for (int m = 0; m < passengerArray.length(); m++) {
					mDefaultPrice += ItemJsonManager.getPassenger(
							passengerArray.getJSONObject(m), mode, yprice,
							dPrice).getDefaultPrice();
				}
				// Only a single ".0" is removed: "900.0" becomes "900", while "900.5" stays as it
				// is.
				price = String.valueOf(mDefaultPrice).replaceAll("\\.0$", "");
				mChangePrice.setText(price);
				// The first card is added with no margin; each later card gets params, which adds
				// the 20 px top gap between cards.
				if(mContainer.getChildCount() == 0)
					
				mContainer.addView(convertView);
				else mContainer.addView(convertView,params);
			}
		} catch (Exception e) {
			// Any failure is only logged; cards added before it stay on screen.
			e.printStackTrace();
		}

	}

	/**
	 * Supplies the passenger grids: each cell is a centred 12-size AutofitTextView showing a
	 * passenger's Name.
	 */
	class PassengerAdapter extends BaseHomeAdapter {

		public PassengerAdapter(Context context, JSONArray jsonArray) {
			super(context, jsonArray);
		}

		@Override
		public View onBindView(LayoutInflater inflater) throws Exception {
			AutofitTextView mText = new AutofitTextView(
					ChangeStrokeActivity.this);
			mText.setTextSize(12);
			mText.setPadding(0, 10, 0, 10);
			mText.setTextColor(getResources().getColor(R.color.color_555555));
			mText.setGravity(Gravity.CENTER);
			return mText;
		}

		@Override
		public void onBindData(int position, View convertView,
				ViewGroup parent) throws Exception {
			TextView mText = (TextView) convertView;
			// get(position) is cast to JSONObject, so the adapter's array must hold passenger
			// objects that have a "Name" key.
			mText.setText(((JSONObject) get(position)).getString("Name"));
		}
	}

	/**
	 * Fills only the contact line, with name and phone from
	 * Trips[0].Trip[0].Linkusers[0].Linkuser[0]; the safe layout is hidden in onInitValue.
	 */
	protected void setContactsAndSafe() {
		try {
			JSONObject linkJson = mItemJson.getJSONArray("Trips")
					.getJSONObject(0).getJSONArray("Trip").getJSONObject(0)
					.getJSONArray("Linkusers").getJSONObject(0)
					.getJSONArray("Linkuser").getJSONObject(0);
			String contacts = linkJson.getString("Linkname") + " "
					+ linkJson.getString("Linktel");
			// For example, Linkname "Wang" and Linktel "123" show as "Wang 123"; a missing key
			// leaves the view unchanged and is logged.
			mContacts.setText(contacts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_cancel:
			// Cancel closes the screen without setting a result.
			finish();
			break;
		case R.id.order_change:
			requestChangeParams();
		}
	}

	/**
	 * Builds the ApplyOrder_Change request as an XML string, with one Trip element per replacement
	 * leg, and sends it.
	 */
	private void requestChangeParams() {
		StringBuilder createOrderBuilder = new StringBuilder();
		try {
			createOrderBuilder.append("<?xml version='1.0' encoding='utf-8' ?>");
			// 根
			createOrderBuilder.append("<Request>");
			createOrderBuilder.append("<ReturnType>");
			createOrderBuilder.append("json");
			createOrderBuilder.append("</ReturnType>");
			// 机构代码
			createOrderBuilder.append("<AgentCode>");
			createOrderBuilder.append("QXCG10059");
			createOrderBuilder.append("</AgentCode>");
			// 用户名
			createOrderBuilder.append("<Username>");
			createOrderBuilder.append(getUser_2().getUsername());
			createOrderBuilder.append("</Username>");
			// channel
			createOrderBuilder.append("<channel>");
			// The Object cast makes StringBuilder.append(Object) write String.valueOf of the
			// value, which is "null" for a null value.
			createOrderBuilder.append((Object) SharedManager.getData("channel"));
			createOrderBuilder.append("</channel>");
			// 订单号
			createOrderBuilder.append("<Orderid>");
			createOrderBuilder.append(mItemJson.getString("Orderid"));
			createOrderBuilder.append("</Orderid>");
			// trip 自订单号，出发地和目的地（缩写），机票编号，乘机人身份证号
			JSONArray tripArray = mItemJson.getJSONArray("Trips")
					.getJSONObject(0).getJSONArray("Trip");
			// Only the first original trip is read, so every Trip element carries that trip's
			// T_Orderid.
			JSONObject tripJson = tripArray.getJSONObject(0);
			JSONObject changeJson = null;
			createOrderBuilder.append("<Trips>");
			for (int i = 0; i < mChangeArray.length(); i++) {
				changeJson = mChangeArray.getJSONObject(i);
				String mode = changeJson.getString("Mode");
				createOrderBuilder.append("<Trip>");
				createOrderBuilder.append("<Mode>");
				createOrderBuilder.append(mode);
				createOrderBuilder.append("</Mode>");
				String from = changeJson.getString("Scitycode");
				String to = changeJson.getString("Ecitycode");
				// Mode "2" legs send their From/To fields; every other mode sends the
				// Scitycode/Ecitycode codes.
				if ("2".equals(mode)) {
					from = changeJson.getString("From");
					to = changeJson.getString("To");
				}
				createOrderBuilder.append("<From>");
				createOrderBuilder.append(from);
				createOrderBuilder.append("</From>");
				createOrderBuilder.append("<To>");
				createOrderBuilder.append(to);
				createOrderBuilder.append("</To>");
				// 改签日期
				String startTime = changeJson.getString("Starttime");
				createOrderBuilder.append("<Change_Day>");
				// The change day is the replacement start time reformatted by getYYYY_MM_DD.
				createOrderBuilder.append(DateUtil.getYYYY_MM_DD(startTime));
				createOrderBuilder.append("</Change_Day>");
				// 航班号
				createOrderBuilder.append("<Changge_Airno>");
				createOrderBuilder.append(changeJson.getString("No"));
				createOrderBuilder.append("</Changge_Airno>");
				// Trip自订单号
				createOrderBuilder.append("<T_Orderid>");
				createOrderBuilder.append(tripJson.getString("T_Orderid"));
				createOrderBuilder.append("</T_Orderid>");
				// 备注（转义，避免破坏XML结构）
				createOrderBuilder.append("<Remarks>");
				// The same trimmed reason text goes into every Trip; htmlEncode turns characters
				// such as < and & into entities.
				createOrderBuilder.append(TextUtils.htmlEncode(reason.getText().toString().trim()));
				createOrderBuilder.append("</Remarks>");
				// 仓位
				createOrderBuilder.append("<Change_Cabin>");
				createOrderBuilder.append(changeJson.getString("Defaultcabin"));
				createOrderBuilder.append("</Change_Cabin>");
				// 乘机人
				String passenger = "";
				JSONArray passengerArray = changeJson
						.getJSONArray("Passagers");
				int count = passengerArray.length();
				for (int j = 0; j < count; j++) {
					JSONObject passengerJson = passengerArray.getJSONObject(j);
					passenger += passengerJson.getString("Id_No");
					if (j < count - 1)
						passenger += ",";
				}
				createOrderBuilder.append("<idnos>");
				createOrderBuilder.append(passenger);
				createOrderBuilder.append("</idnos>");
				createOrderBuilder.append("</Trip>");
			}
			createOrderBuilder.append("</Trips>");
			createOrderBuilder.append("</Request>");
			String params = createOrderBuilder.toString();
			// The progress indicator is shown only after the XML is fully built, so a
			// JSONException during building sends nothing and shows no progress.
			showProgressLoading();
			// The XML goes to Event.getRootUrl together with the method name; the response arrives
			// in onResult.
			requestGet(Event.getRootUrl("ApplyOrder_Change", params), null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(RequestParams params) throws Exception {
		super.onResult(params);
		// The server's Error text is toasted whatever the code is, so a failure message is also
		// shown.
		ToastUtil.show(this, (String) params.get("Error"));
		// Only Code "0" sets SubmitCode and closes the screen; any other code leaves the user
		// here.
		if ("0".equals(params.get("Code"))) {
			setResult(Event.SubmitCode);
			finish();
		}
	}
}
