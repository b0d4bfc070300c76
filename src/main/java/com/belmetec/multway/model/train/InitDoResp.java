/*
 * Response that carries dynamicJs, keyCheckIsChange, keys and leftTicket strings on top of
 * BaseResp12306. keyCheckIsChange, keys and leftTicket match field names on
 * ConfirmSingleForQueueReq, and keys and leftTicket also match GetQueueCountReq, but no code here
 * moves them across.
 */
package com.belmetec.multway.model.train;

public class InitDoResp extends BaseResp12306{

	/**
	 * Kept as a plain string; nothing here runs or inspects it.
	 */
	private String dynamicJs;
	private String keyCheckIsChange;
	private String keys;
	private String leftTicket;
	public String getDynamicJs() {
		return dynamicJs;
	}
	public String getKeyCheckIsChange() {
		return keyCheckIsChange;
	}
	public String getKeys() {
		return keys;
	}
	public String getLeftTicket() {
		return leftTicket;
	}
	public void setDynamicJs(String dynamicJs) {
		this.dynamicJs = dynamicJs;
	}
	public void setKeyCheckIsChange(String keyCheckIsChange) {
		this.keyCheckIsChange = keyCheckIsChange;
	}
	public void setKeys(String keys) {
		this.keys = keys;
	}
	public void setLeftTicket(String leftTicket) {
		this.leftTicket = leftTicket;
	}
	
}
