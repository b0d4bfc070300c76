/*
 * Shows a trip's price breakdown as an expandable list. Each group is one leg taken from a JSON
 * array, and its children are either the travelling passengers or a single line describing the
 * leg. Whether setOnChildClickListener has been called picks between two modes. Without a
 * listener, each leg reads its mode from "Type" and takes its passengers and prices from its own
 * JSON. With a listener, it reads "mode" and uses the shared Passenger list, looking up each
 * passenger's fare JSON by the leg number. Counts, child types and child objects all switch on the
 * listener, so it should be set before the list is first shown. Binding rows also fills
 * mPeopleArray and sets isShowTips, which callers read afterwards.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.db.Passenger;
import com.belmetec.android.factory.ItemJsonManager;
import com.belmetec.android.property.Mode;
import com.belmetec.android.util.DateUtil;
import com.belmetec.android.util.SysUtil;
import com.belmetec.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceDetailAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private JSONArray headJsonArray;
	private List<Passenger> childrenArray;
	private Context context;
	/**
	 * Left margin of 5 dp converted to pixels. It is applied to a date label that is not aligned
	 * to the other date.
	 */
	private int toLeft;
	private BaseHomeAdapter.OnChildClickListener onChildClickListener;
	/**
	 * Set to true once any header of mode "2" is bound. Nothing here resets it.
	 */
	private boolean isShowTips;
	/**
	 * Distinct Passenger objects with PType "1" seen while binding child rows. It grows as rows
	 * are bound, and this class never clears it.
	 */
	private List<Passenger> mPeopleArray;

	public PriceDetailAdapter(Context context, JSONArray headerArray, List<Passenger> childrenArray) {
		inflater = LayoutInflater.from(context);
		headJsonArray = headerArray;
		this.childrenArray = childrenArray;
		this.context = context;
		toLeft = SysUtil.dipToPixel(context, 5);
		mPeopleArray = new ArrayList<Passenger>();
	}

	@Override
	public int getGroupCount() {
		return headJsonArray.length();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// If the mode key is missing, the exception falls through and the group gets one child per
		// passenger.
		JSONObject itemJson = getGroup(groupPosition);
		try {
			String mode;
			if (onChildClickListener == null) {
				mode = itemJson.getString("Type");
			} else {
				mode = itemJson.getString("mode");
			}
			// Only mode "1" legs list passengers. Every other mode gets one descriptive child row.
			if (!"1".equals(mode)) {
				return 1;
			}
			// Without a listener the passengers are the leg's own "Passagers"[0]."Passager".
			if (onChildClickListener == null) {
				return itemJson.getJSONArray("Passagers").getJSONObject(0).getJSONArray("Passager").length();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With a listener, every mode "1" leg shows the whole shared passenger list.
		return childrenArray.size();
	}

	@Override
	public JSONObject getGroup(int groupPosition) {
		// An out-of-range position yields null instead of throwing.
		JSONObject jsonObject = null;
		try {
			jsonObject = headJsonArray.getJSONObject(groupPosition);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object o = null;
		try {
			// The child must be looked up the same way getChildrenCount counts it, so both branch
			// on the listener.
			if (onChildClickListener == null) {
				o = headJsonArray.getJSONObject(groupPosition).getJSONArray("Passagers").getJSONObject(0)
						.getJSONArray("Passager").getJSONObject(childPosition);
			} else {
				o = childrenArray.get(childPosition);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		HeaderView mHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_price_detail_header, null);
			mHolder = new HeaderView();
			mHolder.mFrom = (TextView) convertView.findViewById(R.id.from);
			mHolder.mTo = (TextView) convertView.findViewById(R.id.to);
			mHolder.mFromDate = (TextView) convertView.findViewById(R.id.from_date);
			mHolder.mToDate = (TextView) convertView.findViewById(R.id.to_date);
			mHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
			mHolder.mRemark = (TextView) convertView.findViewById(R.id.remark);
			mHolder.mPrice = (TextView) convertView.findViewById(R.id.price);
			mHolder.mRmb = (TextView) convertView.findViewById(R.id.rmb);
			convertView.setTag(mHolder);
		} else {
			mHolder = (HeaderView) convertView.getTag();
		}
		JSONObject itemJson = getGroup(groupPosition);
		try {
			Mode item = ItemJsonManager.getModel(context, itemJson);
			String from = item.getFrom();
			String to = item.getTo();
			mHolder.mFrom.setText(from);
			mHolder.mTo.setText(to);
			mHolder.mFromDate.setText(DateUtil.getYYYY_MM_DD_HH_mm(item.getStartTime()));
			mHolder.mToDate.setText(DateUtil.getYYYY_MM_DD_HH_mm(item.getEndTime()));

			RelativeLayout.LayoutParams mToDateParams = (RelativeLayout.LayoutParams) mHolder.mToDate.getLayoutParams();
			RelativeLayout.LayoutParams mFromDateParams = (RelativeLayout.LayoutParams) mHolder.mFromDate.getLayoutParams();
			// A recycled header keeps its earlier layout rules, so every branch resets both date
			// labels. The date under the longer place name keeps the margin, and the other date
			// aligns its left and start edges to it, so both dates begin in one column. Passing 0
			// as the anchor removes an earlier alignment rule. Example: a 7-character origin and a
			// 5-character destination put the margin on the from date and align the to date to it.
			if (from.length() > to.length()) {
				mFromDateParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
				mFromDateParams.addRule(RelativeLayout.ALIGN_START, 0);
				mFromDateParams.setMargins(toLeft, 0, 0, 0);
				mToDateParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.from_date);
				mToDateParams.addRule(RelativeLayout.ALIGN_START, R.id.from_date);
				mToDateParams.setMargins(0, 0, 0, 0);
			} else if (from.length() < to.length()) {
				mToDateParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
				mToDateParams.addRule(RelativeLayout.ALIGN_START, 0);
				mToDateParams.setMargins(toLeft, 0, 0, 0);
				mFromDateParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.to_date);
				mFromDateParams.addRule(RelativeLayout.ALIGN_START, R.id.to_date);
				mFromDateParams.setMargins(0, 0, 0, 0);
			} else {
				mFromDateParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
				mFromDateParams.addRule(RelativeLayout.ALIGN_START, 0);
				mFromDateParams.setMargins(toLeft, 0, 0, 0);
				mToDateParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
				mToDateParams.addRule(RelativeLayout.ALIGN_START, 0);
				mToDateParams.setMargins(toLeft, 0, 0, 0);
			}

			int planIconId = item.getIcon();
			String no = item.getNo();
			double mPrice = 0;
			String mode = item.getMode();
			// Modes "1" and "2" show the carrier icon, the carrier name with its number, and a
			// summed price. Other modes blank these fields, since a recycled header may still hold
			// them.
			if (mode.equals("1") || mode.equals("2")) {
				if (mode.equals("2")) {
					isShowTips = true;
				}
				mHolder.mIcon.setVisibility(View.VISIBLE);
				mHolder.mRmb.setVisibility(View.VISIBLE);
				mHolder.mIcon.setImageResource(planIconId);
				mHolder.mRemark.setText(item.getAircomname() + no);

				if (onChildClickListener == null) {
					JSONArray mPassengerArray = itemJson.getJSONArray("Passagers").getJSONObject(0)
							.getJSONArray("Passager");
					for (int i = 0; i < mPassengerArray.length(); i++) {
						JSONObject passengerJson = mPassengerArray.getJSONObject(i);
						mPrice = mPrice + Double.parseDouble(passengerJson.getString("Price"));
					}
				} else {
					for (int i = 0; i < childrenArray.size(); i++) {
						Passenger passenger = (Passenger) getChild(groupPosition, i);
						// Each passenger stores its fare choices keyed by the leg number from
						// getNo(). This loop sums their Defaultprice values.
						mPrice = mPrice
								+ Double.parseDouble(passenger.getJSONObject(no).getString("Defaultprice"));
					}
				}
				// A whole amount drops its trailing ".0": 1200.0 prints as "1200", while 1200.5
				// stays "1200.5".
				mHolder.mPrice.setText(String.valueOf(mPrice).replaceAll("\\.0$", ""));
			} else {
				mHolder.mPrice.setText(null);
				mHolder.mRemark.setText(null);
				mHolder.mIcon.setVisibility(View.INVISIBLE);
				mHolder.mRmb.setVisibility(View.INVISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		JSONObject groupJson = getGroup(groupPosition);
		// Without a listener the child is the leg's passenger JSON, not a Passenger.
		Object child = getChild(groupPosition, childPosition);
		final Passenger passenger = child instanceof Passenger ? (Passenger) child : null;
		int itemChildType = getChildType(groupPosition, childPosition);
		// The child type equals the numeric mode, so only mode "1" uses the passenger layout. Mode
		// "2" gets the single descriptive row.
		if (itemChildType == intMode("1")) {
			final Child1_2View mHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_price_detail_mode_1_2, null);
				mHolder = new Child1_2View();
				mHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
				mHolder.mName = (TextView) convertView.findViewById(R.id.name);
				mHolder.mSeat = (TextView) convertView.findViewById(R.id.seat);
				mHolder.mPrice = (TextView) convertView.findViewById(R.id.price);
				mHolder.mSeatLayout = convertView.findViewById(R.id.seat_layout);
				convertView.setTag(mHolder);
			} else {
				mHolder = (Child1_2View) convertView.getTag();
			}

			try {

				JSONObject passengerJson = passenger == null ? (JSONObject) child : null;
				String pType = passenger != null ? passenger.getPType() : passengerJson.getString("P_Type");
				// Only Passenger children are added to mPeopleArray, so it stays empty without a
				// listener. The contains check stops a passenger from being added twice when its
				// row is rebound.
				if (passenger != null && "1".equals(pType) && !mPeopleArray.contains(passenger)) {
					mPeopleArray.add(passenger);
				}
				String sex = passenger != null ? passenger.getSex() : passengerJson.getString("Sex");
				int iconId = ItemJsonManager.getPeopleResId(pType, sex);
				mHolder.mIcon.setImageResource(iconId);
				mHolder.mName.setText(passenger != null ? passenger.getName() : passengerJson.getString("Name"));
				if (onChildClickListener != null) {
					Mode item = ItemJsonManager.getModel(context, groupJson);
					String no = item.getNo();
					JSONObject selectJson = passenger.getJSONObject(no);
					String price = selectJson.getString("Defaultprice").replaceAll("\\.0$", "");
					String cb = selectJson.getString("Defaultcabinname") + " " + selectJson.getString("Discont");
					// A zero fare replaces the cabin and discount text with the free label. The
					// ".0" was stripped above, so "0.0" matches too.
					if (price.equals("0")) {
						cb = context.getString(R.string.price_free);
					}
					mHolder.mSeat.setText(cb);
					mHolder.mPrice.setText(price);

					if (onChildClickListener != null) {
						mHolder.mSeatLayout.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {

								if (item.getMode().equals("1") || item.getMode().equals("2")) {
									// If just one adult has been collected, picking a fare for a
									// pType "3" or "2" passenger shows a tip and returns without
									// calling the listener.
									if (getPeopleArray().size() == 1) {

										if (pType.equals("3")) {
											ToastUtil.show(context, R.string.tips_passenger_select_body);
											return;
										} else if (pType.equals("2")) {
											ToastUtil.show(context, R.string.tips_passenger_select_children);
											return;
										}

									}
								}
								// The listener gets its data through view tags: the fare JSON on
								// the seat layout, the leg's Mode on the price view and the
								// passenger on the icon.
								mHolder.mSeatLayout.setTag(selectJson);
								mHolder.mPrice.setTag(item);
								mHolder.mIcon.setTag(passenger);
								onChildClickListener.onChildClick(mHolder.mSeatLayout, mHolder.mPrice,
										mHolder.mIcon);
							}
						});

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			final Child0View mHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_price_detail_mode_0, null);
				mHolder = new Child0View();
				mHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
				mHolder.mName = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(mHolder);
			} else {
				mHolder = (Child0View) convertView.getTag();
			}
			try {
				Mode groupItem = ItemJsonManager.getModel(context, groupJson);
				long startTime = DateUtil.getLongTime(groupItem.getStartTime());
				long endTime = DateUtil.getLongTime(groupItem.getEndTime());
				// The shown duration is the difference between the two long times from
				// DateUtil.getLongTime. It is formatted and appended after " 约".
				String time = DateUtil.formatDayHoursMinutesDuring(endTime - startTime);

				String text = "";
				// Mode "2" reuses the leg's own icon. Mode "3" shows the leg number, and "7", "6"
				// and any other type show the remarks, each with a fixed icon.
				if (itemChildType == intMode("2")) {
					mHolder.mIcon.setImageResource(groupItem.getIcon());
				} else if (itemChildType == intMode("3")) {// 公交
					mHolder.mIcon.setImageResource(R.drawable.price_icon_bus);
					text = groupItem.getNo();
				} else if (itemChildType == intMode("7")) {// 公交
					mHolder.mIcon.setImageResource(R.drawable.price_icon_bus);
					text = groupItem.getRemarks();
				} else if (itemChildType == intMode("6")) {// 打车
					mHolder.mIcon.setImageResource(R.drawable.price_icon_taix);
					text = groupItem.getRemarks();
				} else {// 其他
					mHolder.mIcon.setImageResource(R.drawable.price_icon_walk);
					text = groupItem.getRemarks();
				}
				mHolder.mName.setText(text + " 约" + time);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		JSONObject groupJson = getGroup(groupPosition);
		int parseInt;
		try {
			String mode;
			if (onChildClickListener == null) {
				mode = groupJson.getString("Type");
			} else {
				mode = groupJson.getString("mode");
			}
			parseInt = Integer.parseInt(mode);
		} catch (JSONException e) {
			// A missing mode key falls back to the base adapter's child type, which
			// BaseExpandableListAdapter gives as 0.
			parseInt = super.getChildType(groupPosition, childPosition);
			e.printStackTrace();
		}
		return parseInt;
	}

	@Override
	public int getChildTypeCount() {
		// Child types are the parsed mode numbers, so they must stay within 0 to 7 for the list to
		// recycle views by type.
		return 8;
	}

	public void setOnChildClickListener(BaseHomeAdapter.OnChildClickListener onChildClickListener) {
		this.onChildClickListener = onChildClickListener;
	}

	public List<Passenger> getChildrenArray() {
		return childrenArray;
	}

	private int intMode(String mode) {
		return Integer.parseInt(mode);
	}

	/**
	 * Holds the cached views of a header row, stored as that row's tag.
	 */
	class HeaderView {
		TextView mFrom;
		TextView mTo;
		TextView mFromDate;
		TextView mToDate;
		ImageView mIcon;
		TextView mRemark;
		TextView mPrice;
		TextView mRmb;
	}

	/**
	 * Holds the cached views of a passenger row, including the seat area that receives the click
	 * listener.
	 */
	class Child1_2View {
		ImageView mIcon;
		TextView mName;
		TextView mSeat;
		TextView mPrice;
		View mSeatLayout;
	}

	/**
	 * Holds the cached icon and text of the single descriptive row used for non-passenger modes.
	 */
	class Child0View {
		ImageView mIcon;
		TextView mName;
	}

	public List<Passenger> getPeopleArray() {
		return mPeopleArray;
	}

	public boolean isShowTips() {
		return isShowTips;
	}

}
