/*
 * Bottom-sheet price breakdown in two modes chosen by whether setLeg was called: with a leg it
 * shows the grab estimate from leg, seat, passengerCount, queryParams and totalPrice; otherwise
 * the order breakdown from legPriceDetails and the first entry of plans. Each show clears the rows
 * and the submitClicked flag, so the flag reflects only the latest opening. Every amount goes
 * through rmb, which drops the decimals of whole numbers.
 */
package com.belmetec.android.dialog;

import android.app.Activity;
import android.view.View;

import com.belmetec.android.R;
import com.belmetec.android.db.Address;
import com.belmetec.android.model.LegPriceDetail;
import com.belmetec.android.model.QueryParams;
import com.belmetec.multway.model.client.OpenCoupon;
import com.belmetec.multway.model.client.OpenInsurance;
import com.belmetec.multway.model.client.OpenLeg;
import com.belmetec.multway.model.client.OpenSeat;

import java.util.List;

/**
 * 价格明细，从底部弹出，可以直接提交。
 * The order page hands over its plans and the price lines of each leg: the dialog lists them and
 * then the order-wide items the page counted (insurance, delivery, agent fee, first-order
 * discount, wallet cash, coupon) and the payable amount. The grab page hands over its one leg,
 * the seat the estimate used, the passenger count and its total. The submit button closes the
 * dialog with isSubmitClicked() true; the page then submits the usual way.
 */
public class PriceDetailDialog extends BottomDialog {

	/** 抢票服务费，每人(与抢票页的估价一致) */
	private static final int GRAB_FEE = 20;

	private List<QueryParams> plans;
	private List<LegPriceDetail> legPriceDetails;
	private OpenLeg leg;
	private QueryParams queryParams;
	private OpenSeat seat;
	private int passengerCount;
	private CharSequence totalPrice;
	private boolean submitClicked;

	public PriceDetailDialog(Activity activity, View anchor) {
		super(activity);
		titleView.setText(R.string.price_detail_title);
		okView.setText(R.string.price_detail_submit);
	}

	public void setPlans(List<QueryParams> plans) {
		this.plans = plans;
	}

	public void setLegPriceDetails(List<LegPriceDetail> legPriceDetails) {
		this.legPriceDetails = legPriceDetails;
	}

	public void setLeg(OpenLeg leg) {
		this.leg = leg;
	}

	public void setQueryParams(QueryParams queryParams) {
		this.queryParams = queryParams;
	}

	public void setSeat(OpenSeat seat) {
		this.seat = seat;
	}

	public void setPassengerCount(int passengerCount) {
		this.passengerCount = passengerCount;
	}

	public void setTotalPrice(CharSequence totalPrice) {
		this.totalPrice = totalPrice;
	}

	public boolean isSubmitClicked() {
		return submitClicked;
	}

	@Override
	public void show() {
		submitClicked = false;
		container.removeAllViews();
		// leg picks the mode and nothing here clears it, so a reused dialog stays in grab mode
		// once a leg is set.
		if (leg != null) {
			showGrab();
		} else {
			showOrder();
		}
		super.show();
	}

	private String rmb(double price) {
		// Whole amounts print without decimals, otherwise as is: 35.0 gives 35, 35.5 stays 35.5.
		return activity.getString(R.string.rmb_purse, price == Math.rint(price) ? String.valueOf((long) price)
				: String.valueOf(price));
	}

	private String count(double price, int count) {
		// Amount followed by the count text formatted with count, e.g. price 20 and count 3 give
		// 20 and then the count string for 3.
		return rmb(price) + " " + activity.getString(R.string.order_price_list_number, count);
	}

	private void showOrder() {
		for (LegPriceDetail detail : legPriceDetails) {
			OpenLeg l = detail.getLeg();
			addLine(l.getRouteId() + "  " + l.getFromStop() + " → " + l.getToStop(), 15, 0xFF333333);
			for (LegPriceDetail.ItemPriceDetail item : detail.getItems()) {
				addPriceLine(item.getName(), count(item.getPrice(), item.getCount()));
			}
		}
		// Order-wide items come only from the first plan, so plans must hold at least one entry.
		QueryParams first = plans.get(0);
		OpenInsurance insurance = first.getInsurance();
		// Insurance is listed only when present and bought at least once.
		if (insurance != null && insurance.getNumber() > 0) {
			addPriceLine(insurance.getName(), count(insurance.getPrice(), insurance.getNumber()));
		}
		Address address = first.getAddress();
		if (address != null) {
			addPriceLine(activity.getString(R.string.price_detail_post), count(address.getPrice(), address.getNumber()));
		}
		if (first.getTravelerType() > 0) {
			// The agent-fee line uses getSearchRadius as unit price and getTravelerType as count,
			// and is shown only when that count is positive.
			addPriceLine(activity.getString(R.string.price_detail_agent),
					count(first.getSearchRadius(), first.getTravelerType()));
		}
		if (first.getDiscount() > 0) {
			// Discount, cash and coupon are shown with a leading minus sign; the values passed in
			// stay positive.
			addPriceLine(activity.getString(R.string.price_detail_first), "-" + rmb(first.getDiscount()));
		}
		if (first.getTotalPrice() > 0) {
			addPriceLine(activity.getString(R.string.price_detail_cash), "-" + rmb(first.getTotalPrice()));
		}
		OpenCoupon coupon = first.getCoupon();
		if (coupon != null) {
			addPriceLine(activity.getString(R.string.price_detail_coupon), "-" + rmb(coupon.getPrice()));
		}
		// The payable amount is getServiceFee of the first plan, not a sum of the lines above.
		totalView.setText(rmb(first.getServiceFee()));
	}

	private void showGrab() {
		addLine(leg.getRouteId() + "  " + leg.getFromStop() + " → " + leg.getToStop(), 15, 0xFF333333);
		// seat and queryParams must be set in grab mode; the seat price and the grab fee each show
		// with the passenger count, e.g. 20 and count 3 for three passengers.
		addPriceLine(seat.getName(), count(seat.getPrice(), passengerCount));
		addPriceLine(activity.getString(R.string.price_detail_grab), count(GRAB_FEE, passengerCount));
		OpenInsurance insurance = queryParams.getInsurance();
		if (insurance != null && insurance.getNumber() > 0) {
			addPriceLine(insurance.getName(), count(insurance.getPrice(), insurance.getNumber()));
		}
		if (queryParams.getDiscount() > 0) {
			addPriceLine(activity.getString(R.string.price_detail_first), "-" + rmb(queryParams.getDiscount()));
		}
		OpenCoupon coupon = queryParams.getCoupon();
		if (coupon != null) {
			addPriceLine(activity.getString(R.string.price_detail_coupon), "-" + rmb(coupon.getPrice()));
		}
		// The total is the text the page passed in, put into rmb_purse unchanged rather than
		// worked out from the lines.
		totalView.setText(activity.getString(R.string.rmb_purse, totalPrice));
	}

	@Override
	public void onClick(View v) {
		// Set before dismiss so a dismiss listener that reads isSubmitClicked already sees true.
		submitClicked = true;
		dismiss();
	}
}
