/*
 * Shows each coupon's amount, note, validity range and state, and dims the row when the coupon is
 * not usable. Any state other than 1 or 2 falls through to the third state text.
 */
package com.belmetec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.multway.model.client.OpenCoupon;

import java.util.List;

/**
 * 优惠券：面值、说明、有效期、状态（1 可使用，2 已使用，3 已过期）；不可用的显示为灰
 */
public class CouponAdapter extends BaseHomeAdapter {

	/** 状态：可使用 */
	private static final int STATE_USABLE = 1;

	public CouponAdapter(Context context, List<OpenCoupon> coupons) {
		super(context, coupons);
	}

	public Object getItemAt(int position) {
		return getItem(position);
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		return inflater.inflate(R.layout.adapter_coupon, null);
	}

	@Override
	public void onBindData(int position, View convertView, ViewGroup parent) throws Exception {
		OpenCoupon coupon = get(position);
		((TextView) obtainView(R.id.price)).setText(context.getString(R.string.rmb_purse, rmb(coupon.getPrice())));
		((TextView) obtainView(R.id.remakes)).setText(coupon.getRemakes());
		((TextView) obtainView(R.id.time)).setText(context.getString(R.string.coupon_valid, coupon.getStime(), coupon.getEtime()));
		TextView state = obtainView(R.id.state);
		switch (coupon.getState()) {
		case STATE_USABLE:
			state.setText(R.string.coupon_state_1);
			break;
		case 2:
			state.setText(R.string.coupon_state_2);
			break;
		default:
			state.setText(R.string.coupon_state_3);
			break;
		}
		// Alpha is set for both outcomes, so a view bound earlier as dimmed is restored to full
		// opacity if it is reused.
		convertView.setAlpha(coupon.getState() == STATE_USABLE ? 1f : 0.5f);
	}

	/** 20.0 写作 "20"，20.5 写作 "20.5" */
	private static String rmb(double price) {
		// Whole amounts go through long to drop the ".0": 15.0 equals floor(15.0) and prints "15",
		// while 15.25 does not and prints "15.25".
		return price == Math.floor(price) ? String.valueOf((long) price) : String.valueOf(price);
	}
}
