/*
 * Base screen that shows one order from the JSON passed as the "detail" intent extra. onInitView
 * binds the shared views, and onInitValue parses the extra and fills the contact line. Subclasses
 * add their own layouts, assign mGridView before onInitValue runs and call showListManager to
 * render the legs and the passenger grid. Parsing follows the first entry of "Trips" and the first
 * "Trip" inside it. onClick, onItemClick and setOrder do nothing here; subclasses override them
 * and call through super.
 */
package com.belmetec.android.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.adapter.QueryPassengerAdapter;
import com.belmetec.android.factory.QueryAnimation;
import com.belmetec.android.util.DateUtil;
import com.belmetec.android.util.FileUtils;
import com.belmetec.android.view.GridViewWithHeaderAndFooter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseHomeActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	protected LinearLayout mStateLayout;
	protected LinearLayout mBottomLayout;
	protected LinearLayout mScrollContainer;
	protected LinearLayout mContainer;
	protected LayoutInflater mInflater;
	protected TextView mFromTo;
	protected TextView mStartTime;
	protected TextView mState;
	protected TextView mContacts;
	protected View mSafeLayout;
	protected View mAddressLayout;
	protected GridViewWithHeaderAndFooter mGridView;
	/**
	 * Route endpoints collected by showListManager. mFromAddress and mFromTime keep the first
	 * flight or train leg, while mToAddress and mToTime are overwritten on each leg and end up
	 * holding the last one.
	 */
	protected String mFromAddress;
	protected String mToAddress;
	protected String mFromTime;
	protected String mToTime;
	protected JSONObject mItemJson;

	@Override
	public void onInitView() throws Exception {
		super.onInitView();
		mInflater = LayoutInflater.from(this);
		mStateLayout = (LinearLayout) findViewByIds(R.id.state_layout);
		mBottomLayout = (LinearLayout) findViewByIds(R.id.bottom_layout);
		mScrollContainer = (LinearLayout) findViewByIds(R.id.scroll_container);
		mContainer = (LinearLayout) findViewByIds(R.id.container);
		mFromTo = (TextView) findViewByIds(R.id.from_to);
		mStartTime = (TextView) findViewByIds(R.id.time);
		mState = (TextView) findViewByIds(R.id.state);
		mContacts = (TextView) findViewByIds(R.id.contact);
		mSafeLayout = findViewByIds(R.id.safe_layout);
		mAddressLayout = findViewByIds(R.id.address_layout);
	}

	@Override
	public void onInitValue() throws Exception {
		super.onInitValue();
		// mGridView is not bound in this class, so a subclass must assign it in onInitView before
		// this call.
		mGridView.setOnItemClickListener(this);
		// A malformed "detail" string makes the constructor throw JSONException, which propagates
		// out of onInitValue.
		mItemJson = new JSONObject(getIntent().getStringExtra("detail"));
		setContactsAndSafe();
	}

	@Override
	public View customContentView() {
		return View.inflate(this, R.layout.activity_order_update, null);
	}

	protected void showListManager() {
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Every row after leg 0 gets a 2-pixel top margin as a separator. The check is on the leg
		// index, so if leg 0 is skipped, the first row added still gets the margin.
		params.setMargins(0, 2, 0, 0);
		LayoutInflater inflater = LayoutInflater.from(this);
		// These locals shadow the fields of the same name (as mStartTime does further down), so
		// the header text views are reached through this.
		TextView mNumber;
		TextView mFromTo;
		TextView mTime;
		try {
			View convertView = null;
			JSONArray passengerArray = null;
			// Only the first trip is shown, and only the legs of its first plan's first Legs
			// group. Any missing key throws JSONException, which ends the whole block and leaves
			// rows already added in place.
			JSONObject tripJson = mItemJson.getJSONArray("Trips").getJSONObject(0).getJSONArray("Trip").getJSONObject(0);
			this.mFromTo.setText(tripJson.getString("Fromcity") + "－" + tripJson.getString("Tocity"));
			this.mStartTime.setText(DateUtil.getMMdd(tripJson.getString("Date")));
			JSONArray legArray = tripJson.getJSONArray("Plan").getJSONObject(0).getJSONArray("Legs").getJSONObject(0)
					.getJSONArray("Leg");
			for (int i = 0; i < legArray.length(); i++) {
				JSONObject legJson = legArray.getJSONObject(i);
				String mode = legJson.getString("Type");
				// 1: flight, 2: train
				if ("1".equals(mode) || "2".equals(mode)) {
					convertView = inflater.inflate(R.layout.query_detail_item_01, null);
					convertView.findViewById(R.id.line).setVisibility(View.INVISIBLE);
					mNumber = (TextView) convertView.findViewById(R.id.number);
					mFromTo = (TextView) convertView.findViewById(R.id.from_to);
					mTime = (TextView) convertView.findViewById(R.id.time);
					mNumber.setText(String.valueOf(i + 1));
					mFromTo.setText(legJson.getString("From") + "－" + legJson.getString("To"));
					mTime.setText(DateUtil.getYYYY_MM_DD(legJson.getString("Stime")));
					TextView mStartTime = (TextView) convertView.findViewById(R.id.left_time);
					TextView mStartAddress = (TextView) convertView.findViewById(R.id.left_address);
					TextView mEndTime = (TextView) convertView.findViewById(R.id.right_time);
					TextView mEndAddress = (TextView) convertView.findViewById(R.id.right_address);
					TextView mSwitchTime = (TextView) convertView.findViewById(R.id.switch_duration);
					TextView mPrice = (TextView) convertView.findViewById(R.id.price);
					TextView mCabinName = (TextView) convertView.findViewById(R.id.cabin_name);
					mStartTime.setText(DateUtil.getHHmm(legJson.getString("Stime")));
					// mFromAddress is only filled while empty, so every row's left address shows
					// the origin of the first rendered leg, while the right side shows each leg's
					// own destination.
					if (TextUtils.isEmpty(mFromAddress)) {
						mFromAddress = legJson.getString("From");
						mFromTime = legJson.getString("Stime");
					}
					mStartAddress.setText(mFromAddress);
					mToTime = legJson.getString("Etime");
					mEndTime.setText(DateUtil.getHHmm(mToTime));
					mToAddress = legJson.getString("To");
					mEndAddress.setText(mToAddress);
					long sTime = DateUtil.getLongTime(legJson.getString("Stime"));
					long eTime = DateUtil.getLongTime(legJson.getString("Etime"));
					// The duration is the difference between this leg's parsed end and start
					// times, formatted by DateUtil into days, hours and minutes.
					mSwitchTime.setText(DateUtil.formatDayHoursMinutesDuring(eTime - sTime));
					String price = legJson.getString("Legprice");
					// Strips a trailing ".0" from the price text, e.g. "1200.0" becomes "1200".
					price = price.replaceAll("\\.0+$", "");
					// The zeros must run to the end directly after the dot, so "1200.00" also
					// becomes "1200" but "12.50" is kept unchanged.
					mPrice.setText(price);
					// passengerArray is overwritten for each flight or train leg, so the passenger
					// grid and setOrder below use the passengers of the last such leg. The cabin
					// name comes from that leg's first passenger.
					passengerArray = legJson.getJSONArray("Passagers").getJSONObject(0).getJSONArray("Passager");
					mCabinName.setText(passengerArray.getJSONObject(0).getString("Cabinname"));
					ImageView mPlaneIcon = (ImageView) convertView.findViewById(R.id.plane_icon);
					TextView mNo = (TextView) convertView.findViewById(R.id.no);
					ImageView mFood = (ImageView) convertView.findViewById(R.id.food);
					TextView view = (TextView) convertView.findViewById(R.id.back_detail);
					String no = legJson.getString("Tripcode");
					if ("1".equals(mode)) {
						String airCom = legJson.getString("Aircode");
						mPlaneIcon.setImageResource(FileUtils.getResId(this, airCom));

						String mMealFlag = legJson.getString("Meal");
						// Only the exact string "true" keeps the meal icon; any other value,
						// including "True", hides it.
						boolean isMealFlag = "true".equals(mMealFlag) ? true : false;
						if (!isMealFlag) {
							mFood.setVisibility(View.GONE);
						}
						// For flights, the trip name is prefixed to the code, e.g. "AB" and "123"
						// give "AB123".
						no = legJson.getString("Tripname") + no;
					} else if ("2".equals(mode)) {
						int planIconId = R.drawable.plane_zg;
						// Train codes starting with G, C or D use plane_zg, and every other code
						// uses plane_zk. The food icon is hidden for every train leg.
						if (no.startsWith("G") || no.startsWith("C") || no.startsWith("D")) {
							planIconId = R.drawable.plane_zg;
						} else {
							planIconId = R.drawable.plane_zk;
						}
						mPlaneIcon.setImageResource(planIconId);
						mFood.setVisibility(View.GONE);
					}
					mNo.setText(no);
				} else {
					continue;
				}
				if (i == 0) {
					mContainer.addView(convertView);
				} else {
					mContainer.addView(convertView, params);
				}
			}

			// Passenger
			if (passengerArray != null) {
				QueryPassengerAdapter mPassenger = new QueryPassengerAdapter(this,passengerArray);
				mGridView.setAdapter(mPassenger);
				mPassenger.setGridViewHeight(mGridView, 4);
				// setOrder
				JSONObject pJson = passengerArray.getJSONObject(0);
				// setOrder receives the first passenger of that last leg; it is empty here and
				// filled in by subclasses.
				setOrder(pJson);
			}
			// QueryAnimation
			QueryAnimation mQueryAnimation = new QueryAnimation((ImageButton) findViewById(R.id.icon_passenger), findViewById(R.id.passenger_title));
			mQueryAnimation.addSyncView(mGridView);
			mQueryAnimation.setShowId(R.drawable.query_down);
			mQueryAnimation.setHideId(R.drawable.query_right);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * order state
	 * 
	 * @param pJson
	 */
	protected void setOrder(JSONObject pJson) {
	}

	/** 联系人 **/
	protected void setContactsAndSafe() {
		try {
			// Only the first link user of the first trip is shown, as name and phone separated by
			// a space. A missing key leaves the contact text unchanged.
			JSONObject linkJson = mItemJson.getJSONArray("Trips").getJSONObject(0).getJSONArray("Trip").getJSONObject(0)
					.getJSONArray("Linkusers").getJSONObject(0).getJSONArray("Linkuser").getJSONObject(0);
			String contacts = linkJson.getString("Linkname") + " " + linkJson.getString("Linktel");
			mContacts.setText(contacts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
