/*
 * Holds ticket delivery details: an address, a recipient name and phone, a state code, and two
 * amounts kept as double. price and totalPrice are set separately, and nothing here computes the
 * total from the price.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

/**
 * 取票信息
 */
public class TripAddress extends ClientModel {
	public TripAddress() {
		super();
	}

	private String address;
	private String postName;
	private String postTel;
	private double price;
	/**
	 * Defaults to 0 when never set; no set of allowed values is enforced.
	 */
	private int state;
	private double totalPrice;

	public String getAddress() {
		return address;
	}

	public String getPostName() {
		return postName;
	}

	public String getPostTel() {
		return postTel;
	}

	public double getPrice() {
		return price;
	}

	public int getState() {
		return state;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public void setPostTel(String postTel) {
		this.postTel = postTel;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

}
