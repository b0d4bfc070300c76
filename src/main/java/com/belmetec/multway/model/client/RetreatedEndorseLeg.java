/*
 * Describes one leg of a retreated/endorse request: leg numbers no and oldNo, from and to codes, a
 * departure date, int codes for apply type and mode, remarks, and a passenger list filled through
 * addPassenger. Every setter stores its argument as given, with no validation or range check.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

import java.util.ArrayList;
import java.util.List;

public class RetreatedEndorseLeg extends ClientModel {
	private String applyRemarks;
	/**
	 * Defaults to 0 when never set, as does mode; neither is limited to particular values here.
	 */
	private int applyType;
	private String fromCode;
	/**
	 * Kept as raw text; no date format is parsed or checked.
	 */
	private String fromDate;
	private int mode;
	private String no;
	private String oldNo;
	/**
	 * Stays null until addPassenger or setPassengers runs, so getPassengers returns null for a leg
	 * with no passengers and callers must check before iterating.
	 */
	private List<RetreatedEndorsePassenger> passengers;
	private String toCode;

	/**
	 * Creates the list on first use, then appends in call order; a passenger already present, or
	 * null, is still added.
	 */
	public void addPassenger(RetreatedEndorsePassenger passenger) {
		if (this.passengers == null) {
			this.passengers = new ArrayList<RetreatedEndorsePassenger>();
		}
		this.passengers.add(passenger);
	}

	public String getApplyRemarks() {
		return this.applyRemarks;
	}

	public int getApplyType() {
		return this.applyType;
	}

	public String getFromCode() {
		return this.fromCode;
	}

	public String getFromDate() {
		return this.fromDate;
	}

	public int getMode() {
		return this.mode;
	}

	public String getNo() {
		return this.no;
	}

	public String getOldNo() {
		return this.oldNo;
	}

	public List<RetreatedEndorsePassenger> getPassengers() {
		return this.passengers;
	}

	public String getToCode() {
		return this.toCode;
	}

	public void setApplyRemarks(String applyRemarks) {
		this.applyRemarks = applyRemarks;
	}

	public void setApplyType(int applyType) {
		this.applyType = applyType;
	}

	public void setFromCode(String fromCode) {
		this.fromCode = fromCode;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setOldNo(String oldNo) {
		this.oldNo = oldNo;
	}

	public void setPassengers(List<RetreatedEndorsePassenger> passengers) {
		this.passengers = passengers;
	}

	public void setToCode(String toCode) {
		this.toCode = toCode;
	}
}
