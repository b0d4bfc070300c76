/*
 * Pairs a passenger's ID number with a cabin code; RetreatedEndorseLeg collects these through
 * addPassenger.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

public class RetreatedEndorsePassenger extends ClientModel {
	private String cabinCode;
	private String idNumber;

	public String getCabinCode() {
		return this.cabinCode;
	}

	public String getIdNumber() {
		return this.idNumber;
	}

	public void setCabinCode(String cabinCode) {
		this.cabinCode = cabinCode;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
}
