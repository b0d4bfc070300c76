/*
 * Binds flight search results in one of two modes, chosen by whether setFrom gave a non-empty
 * origin. With no origin, each item is a transfer result: its "legs" array is summed for price and
 * joined for the transfer route, and the row is highlighted when its position equals the
 * selection. With an origin, each item is a single flight, and the selected row expands into a
 * cabin grid. Tapping a cabin with seats writes that cabin's name, price and code into the row's
 * JSON, tags the grid with it and passes the grid to onChildClickListener. The itemJson field is
 * rewritten on every bind, so only local copies hold a row's data for later callbacks.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belmetec.android.R;
import com.belmetec.android.factory.ItemJsonManager;
import com.belmetec.android.property.Mode;
import com.belmetec.android.util.DateUtil;
import com.belmetec.android.view.GridViewWithHeaderAndFooter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryListAdapter extends BaseHomeAdapter {

	/**
	 * Origin name; empty or null switches binding to the transfer-result mode.
	 */
	private String from;

	/**
	 * Destination name, shown only in the single-flight mode.
	 */
	private String to;

	// 是否選中下拉視圖
	private int selection = -1;

	/**
	 * Points at the JSON of the row being bound: the first leg in transfer mode, the whole item
	 * otherwise.
	 */
	private JSONObject itemJson;

	public QueryListAdapter(Context context, JSONArray array) {
		super(context, array);
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_query_list, null);
	}

	@Override
	public void onBindData(final int position, View convertView,
			ViewGroup parent) throws Exception {

		RelativeLayout mLayout = (RelativeLayout) obtainView(R.id.layout);
		CardView mCard = (CardView) obtainView(R.id.card);

		TextView mHot = (TextView) obtainView(R.id.hot);
		SimpleDraweeView mIcon = (SimpleDraweeView) obtainView(R.id.icon);
		TextView mTime = (TextView) obtainView(R.id.time);

		TextView mFromTo = (TextView) obtainView(R.id.from_to);
		TextView mTotalTime = (TextView) obtainView(R.id.total_time);
		TextView mPrice = (TextView) obtainView(R.id.price);
		TextView mRemark = (TextView) obtainView(R.id.remark);
		TextView mDesc = (TextView) obtainView(R.id.desc);

		TextView mNumberFlag = (TextView) obtainView(R.id.number_flag);
		TextView mTransfer = (TextView) obtainView(R.id.transfer);

		TextView mDay = (TextView) obtainView(R.id.day);

		JSONObject resultJson = (JSONObject) get(position);

		double price = 0;
		long totalTime = 0;
		int number = 0;
		JSONArray legArray = null;
		String to = null;
		itemJson = null;

		StringBuffer transferBuffer = new StringBuffer();

		// Transfer mode: data comes from the "legs" array and the totals stored on the result.
		if (TextUtils.isEmpty(from)) {
			legArray = resultJson.getJSONArray("legs");

			int hotId = resultJson.getInt("Remarks");
			// hotId 为 -1 时不显示热图
			if (hotId == -1) {
				mHot.setVisibility(View.GONE);
			} else {
				mHot.setVisibility(View.VISIBLE);
				// setText(int) takes a string resource id, so "Remarks" must hold one whenever it
				// is not -1.
				mHot.setText(hotId);
			}

			int size = legArray.length();
			itemJson = legArray.getJSONObject(0);

			// Example with three legs ending at X, Y, Z: i=0 appends "X" then "－－", i=1 appends
			// "Y" only, i=2 appends nothing, giving "X－－Y"; to ends as Z. With one leg the buffer
			// stays empty.
			for (int i = 0; i < size; i++) {
				JSONObject legJson = legArray.getJSONObject(i);
				price += Double.parseDouble(legJson.getString("defaultprice"));
				to = legJson.getString("to");

				if (i < size - 1)
					transferBuffer.append(to);

				if (i < size - 2)
					transferBuffer.append("－－");
			}

			// Origin and departure terminal come from the first leg; the destination comes from
			// the last leg's "to".
			mFromTo.setText(itemJson.getString("from")
					+ itemJson.getString("s_Terminal") + "－" + to
					+ itemJson.getString("e_Terminal"));

			// Duration is in minutes and is turned into milliseconds: "90" gives 5,400,000.
			totalTime = Long.parseLong(resultJson.getString("total_Duration"))
					* 60 * 1000;

			number = Integer.parseInt(resultJson.getString("transferTimes"));
		} else {
			// Single-flight mode: the item itself is the flight, and the hot badge never shows.
			itemJson = resultJson;
			mHot.setVisibility(View.GONE);
			price = Double.parseDouble(itemJson.getString("Defaultprice"));
			to = this.to;

			mFromTo.setText(from + "－" + to);

			totalTime = Long.parseLong(resultJson.getString("Leg_Duration"))
					* 60 * 1000;
		}

		// Highlighting applies only in transfer mode; in single-flight mode the selection instead
		// expands the cabin grid below.
		if (selection == position && legArray != null) {
			mLayout.setBackgroundResource(R.drawable.border_white_bg_1efb97_radius5);
			mCard.setCardBackgroundColor(context.getResources().getColor(
					R.color.color_1efb97));
			// The flag is written into the stored JSON before getModel reads it, so the model sees
			// the current selection.
			itemJson.put("Select", true);
		} else {
			mLayout.setBackgroundResource(R.drawable.border_white_bg_white_radius5);
			mCard.setCardBackgroundColor(Color.WHITE);
			itemJson.put("Select", false);
		}

		// Flight number, icon, airline and cabin come from itemJson (the first leg in transfer
		// mode), while start and end times come from the whole result.
		Mode item = ItemJsonManager.getModel(context, itemJson);
		Mode resultItem = ItemJsonManager.getModel(context, resultJson);
		String startTime = resultItem.getStartTime();
		String endTime = resultItem.getEndTime();

		String day = DateUtil.formatDay(startTime, endTime);
		mDay.setText(day);

		mTime.setText(DateUtil.getHHmm(startTime) + "－"
				+ DateUtil.getHHmm(endTime));

		String no = item.getNo();
		int planIconId = item.getIcon();

		mRemark.setText(item.getAircomname() + no);
		mTotalTime.setText(DateUtil.formatHoursMinutesDuring(totalTime));

		imageLoader.loadImageWork(mIcon, planIconId, false);

		// Drops only a trailing ".0": 1200.0 shows "1200", while 1200.5 stays "1200.5".
		mPrice.setText(String.valueOf(price).replaceAll("\\.0$", ""));

		String name = item.getCabinName();

		mDesc.setText(name);

		// Transfer count and route show only for transfer results with at least one transfer.
		if (number > 0 && legArray != null) {
			mNumberFlag.setText(String.valueOf(number));
			mNumberFlag.setVisibility(View.VISIBLE);
			mTransfer.setVisibility(View.VISIBLE);
			mTransfer.setText(transferBuffer.toString());
		} else {
			mNumberFlag.setVisibility(View.GONE);
			mTransfer.setVisibility(View.GONE);
		}

		// Only single-flight rows have the arrow and the cabin grid.
		if (legArray == null) {
			ImageView mDown = (ImageView) obtainView(R.id.arrow_down);
			mDown.setVisibility(View.VISIBLE);
			final GridViewWithHeaderAndFooter mGrid = (GridViewWithHeaderAndFooter) obtainView(R.id.grid);

			if (selection == position) {
				mDown.setImageResource(R.drawable.query_up);
				mGrid.setVisibility(View.VISIBLE);
				// Cabins come from the first element of "Cabins"; a missing key throws out of
				// onBindData.
				JSONArray cabinArray = itemJson.getJSONArray("Cabins")
						.getJSONObject(0).getJSONArray("Cabin");

				// 当前行的数据，绑定其他行时字段 itemJson 会被覆盖
				final JSONObject selectedJson = itemJson;
				final CabinAdapter mAdapter = new CabinAdapter(context,
						cabinArray);
				mGrid.setAdapter(mAdapter);
				mAdapter.setGridViewHeight(mGrid, 3);
				mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						JSONObject subItemJson = (JSONObject) mAdapter
								.get(position);

						try {
							int mSeatnum = Integer.parseInt(subItemJson
									.getString("Seatnum"));
							// Cabins with zero or fewer seats ignore the tap.
							if (mSeatnum > 0) {
								// Strips one or more trailing zeros after the point: "800.00"
								// becomes "800".
								String price = subItemJson.getString("Price")
										.replaceAll("\\.0+$", "");

								String cName = subItemJson
										.getString("Cabinname");

								selectedJson.put("Defaultcabinname", cName);
								selectedJson.put("Defaultprice", price);
								selectedJson.put("Defaultcabin",
										subItemJson.getString("Cabincode"));

								// The tag carries the updated row JSON to whoever handles the
								// child click.
								mGrid.setTag(selectedJson);

								if (onChildClickListener != null)
									onChildClickListener.onChildClick(mGrid);
							}
						} catch (JSONException e) {
							// JSON failures are printed and the click goes no further.
							e.printStackTrace();
						}
					}
				});
			} else {
				mGrid.setVisibility(View.GONE);
				mDown.setImageResource(R.drawable.query_down);
			}
		}
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * Row position whose state is highlighted or expanded; -1, the default, means none. Takes
	 * effect on the next binding.
	 */
	public void setSelection(int selection) {
		this.selection = selection;
	}
}
