/*
 * Response that pairs a list of OpenCoupon records with an int state on top of BaseResp.
 */
package com.belmetec.multway.model.stretch;

import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.client.OpenCoupon;

import java.util.List;

public class QueryCouponResp extends BaseResp {
	
	private List<OpenCoupon> coupons;
	
	/**
	 * Defaults to 0 when it is never set, which cannot be told apart from a sent 0.
	 */
	private int state;

	public List<OpenCoupon> getCoupons() {
		return coupons;
	}
	
	public int getState() {
		return state;
	}

	public void setCoupons(List<OpenCoupon> coupons) {
		this.coupons = coupons;
	}

	public void setState(int state) {
		this.state = state;
	}
}
