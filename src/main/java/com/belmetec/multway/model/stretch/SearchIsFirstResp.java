/*
 * Response that holds a boolean first flag and a double price on top of BaseResp.
 */
package com.belmetec.multway.model.stretch;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.BaseResp;

public class SearchIsFirstResp extends BaseResp {

	/**
	 * Jackson binds the JSON key isfirst here, overriding the name first that isFirst would
	 * otherwise expose.
	 */
	@JsonProperty("isfirst")
	private boolean first;
	
	private double price;

	public double getPrice() {
		return price;
	}
	
	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	
	
}
