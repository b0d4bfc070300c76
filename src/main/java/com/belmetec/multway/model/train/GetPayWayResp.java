/*
 * Response that adds merCustomIp and orderTimeoutDate strings to BaseResp12306.
 */
package com.belmetec.multway.model.train;

public class GetPayWayResp extends BaseResp12306 {

	
	private String merCustomIp;
	/**
	 * Held as unparsed text; comparing it to a clock value requires parsing it first.
	 */
	private String orderTimeoutDate;
	public String getMerCustomIp() {
		return merCustomIp;
	}
	public String getOrderTimeoutDate() {
		return orderTimeoutDate;
	}
	public void setMerCustomIp(String merCustomIp) {
		this.merCustomIp = merCustomIp;
	}
	public void setOrderTimeoutDate(String orderTimeoutDate) {
		this.orderTimeoutDate = orderTimeoutDate;
	}
	
	
	
}
