/*
 * Response that bundles a list of OpenMoney records with an int type and an int userid, each a
 * plain stored field.
 */
package com.belmetec.multway.model.stretch;

import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.client.OpenMoney;

import java.util.List;

public class QueryCashInfoResp extends BaseResp {

	private List<OpenMoney> moneys;
	
	/**
	 * A Java int defaults to 0, so a payload that omits this field reads the same as an explicit
	 * 0.
	 */
	private int type;
	
	private int userid;

	public List<OpenMoney> getMoneys() {
		return moneys;
	}

	public int getType() {
		return type;
	}

	public int getUserid() {
		return userid;
	}

	public void setMoneys(List<OpenMoney> moneys) {
		this.moneys = moneys;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}
	
	
}
