/*
 * Carries the trip section of an order request, which XStream writes as element "trip" with planId
 * under "planid". Legs are appended one at a time through addLegs, or the whole list is replaced
 * with setLegs.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单请求xml对象
 */
@XStreamAlias("trip")
public class OrderTrip extends ClientModel {
	@XStreamAlias("planid")
	private String planId;
	private String searchId;
	/**
	 * Created eagerly, so addLegs needs no setup; after setLegs(null), addLegs throws
	 * NullPointerException.
	 */
	private List<OrderLeg> legs = new ArrayList<OrderLeg>();

	public void addLegs(OrderLeg leg) {
		this.legs.add(leg);
	}

	public List<OrderLeg> getLegs() {
		return legs;
	}

	public String getPlanId() {
		return planId;
	}

	public String getSearchId() {
		return searchId;
	}

	public void setLegs(List<OrderLeg> legs) {
		this.legs = legs;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public void setSearchId(String searchId) {
		this.searchId = searchId;
	}

}
