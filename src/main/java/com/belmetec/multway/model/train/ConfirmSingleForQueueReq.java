/*
 * Request for confirming a queued single order, carrying keyCheckIsChange, keys, leftTicket, two
 * passenger strings, train location and a validation code, all as strings. keyCheckIsChange, keys
 * and leftTicket share their names with InitDoResp fields, but this class does not copy them or
 * link them in any way.
 */
package com.belmetec.multway.model.train;

public class ConfirmSingleForQueueReq extends BaseReq12306 {

	/**
	 * Stored as given; nothing here checks it against the value an earlier response returned.
	 */
	private String keyCheckIsChange;
	private String keys;
	private String leftTicket;
	private String passenger1;
	private String passenger2;
	private String trainLocation;
	private String validateCode;

	public String getKeyCheckIsChange() {
		return keyCheckIsChange;
	}

	public String getKeys() {
		return keys;
	}

	public String getLeftTicket() {
		return leftTicket;
	}

	public String getPassenger1() {
		return passenger1;
	}

	public String getPassenger2() {
		return passenger2;
	}

	public String getTrainLocation() {
		return trainLocation;
	}

	public String getValidateCode() {
		return validateCode;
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

	public void setPassenger1(String passenger1) {
		this.passenger1 = passenger1;
	}


	public void setPassenger2(String passenger2) {
		this.passenger2 = passenger2;
	}

	public void setTrainLocation(String trainLocation) {
		this.trainLocation = trainLocation;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}

	
}
