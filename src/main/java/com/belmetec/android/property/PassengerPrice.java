/*
 * Holds one passenger's fare on one trip leg. The fare is kept in defaultPrice, and getPrice reads
 * it back. The discount is stored only as display text, and getDiscount turns that text into a
 * number on each call.
 */
package com.belmetec.android.property;

import android.text.TextUtils;

/**
 * 一位乘客在一段行程上的票价(ItemJsonManager.getPassenger 按乘客类型算出)。
 * defaultPrice 就是该乘客的票价，getPrice() 返回同一个值；折扣存成显示用的文字，如 "7.5折"。
 */
public class PassengerPrice {

	private String mode;
	private String pType;
	private double yprice;
	private double defaultPrice;
	/** 折扣文字，如 "7.5折"、"5折"；无折扣为 "" */
	private String discount = "";

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getPType() {
		return pType;
	}

	public void setPType(String pType) {
		this.pType = pType;
	}

	public double getYprice() {
		return yprice;
	}

	public void setYprice(double yprice) {
		this.yprice = yprice;
	}

	public double getDefaultPrice() {
		return defaultPrice;
	}

	public void setDefaultPrice(double defaultPrice) {
		this.defaultPrice = defaultPrice;
	}

	/** 票价，即 defaultPrice */
	public double getPrice() {
		return defaultPrice;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	/** 折扣文字，如 "7.5折" */
	public String getDiscountText() {
		return discount;
	}

	/**
	 * 折扣的百分数："7.5折" 为 75，"5折" 为 50；无折扣为 0。
	 */
	public float getDiscount() {
		// TextUtils.isEmpty is true for both null and "", so a missing discount gives 0 and not an
		// exception.
		if (TextUtils.isEmpty(discount)) {
			return 0;
		}
		// Example: "7.5折" becomes "7.5", then 7.5 × 10 = 75.0; "5折" gives 50.0. Any text still not
		// numeric after "折" is removed makes Float.parseFloat throw NumberFormatException.
		return Float.parseFloat(discount.replace("折", "")) * 10;
	}
}
