/*
 * Binds each query item's JSON into a header row (route with date, icon, number) and, below it,
 * one row per passenger that has fare data for that number. ItemJsonManager.getModel turns the
 * item JSON into a Mode, and that Mode's number is the key used to look up each passenger's JSON.
 * setPassengerArray must be called before any row is bound, since binding iterates that list
 * directly.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.db.Passenger;
import com.belmetec.android.factory.ItemJsonManager;
import com.belmetec.android.property.Mode;
import com.belmetec.android.util.DateUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryDetailAdapter extends BaseHomeAdapter {

	/**
	 * Created in the constructor and used for the per-passenger rows; onBindView uses its own
	 * parameter of the same name instead.
	 */
	private LayoutInflater inflater;

	private List<Passenger> mPassengerArray;

	public QueryDetailAdapter(Context context, JSONArray array) {
		super(context, array);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_query_detail, null);
	}

	@Override
	public void onBindData(int position, View convertView, ViewGroup parent)
			throws Exception {
		TextView mFromTo = (TextView) obtainView(R.id.from_to);
		ImageView mIcon = (ImageView) obtainView(R.id.icon);
		TextView mRemark = (TextView) obtainView(R.id.remark);

		LinearLayout mContainer = (LinearLayout) obtainView(R.id.container);

		JSONObject itemJson = (JSONObject) get(position);
		Mode item = ItemJsonManager.getModel(context, itemJson);

		// Route and start date: from A to B gives "A－B(" + the date as DateUtil.getYYYY_MM_DD
		// formats it + ")".
		String title = item.getFrom() + "－" + item.getTo();
		title += "(" + DateUtil.getYYYY_MM_DD(item.getStartTime()) + ")";
		mFromTo.setText(title);

		String no = item.getNo();
		int planIconId = item.getIcon();

		mIcon.setImageResource(planIconId);

		mRemark.setText(no);

		// Row views are reused, so passenger rows from an earlier binding must be dropped or they
		// would pile up.
		mContainer.removeAllViews();

		String rmb = convertView.getContext().getString(R.string.rmb);
		for (Passenger passenger : mPassengerArray) {
			JSONObject mJson = null;
			// Any exception here leaves mJson null, so that passenger simply gets no row.
			try {
				mJson = passenger.getJSONObject(no);
			} catch (Exception e) {
			}

			if (mJson != null) {
				View view = inflater.inflate(
						R.layout.query_detail_passenger_number, null);

				TextView remark = (TextView) view.findViewById(R.id.remark);
				TextView numberText = (TextView) view.findViewById(R.id.number);
				TextView price = (TextView) view.findViewById(R.id.price);

				// A missing key throws JSONException, which escapes onBindData.
				remark.setText(mJson.getString("Defaultcabinname"));
				price.setText(rmb + mJson.getString("Defaultprice"));

				mContainer.addView(view);
			}
		}
	}

	/**
	 * Must be set before the list binds rows; the reference is kept as given.
	 */
	public void setPassengerArray(List<Passenger> mPassengerArray) {
		this.mPassengerArray = mPassengerArray;
	}
}
