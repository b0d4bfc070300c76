/*
 * Heads a retreated/endorse request: an id, remarks and an apply type for the whole trip, plus
 * RetreatedEndorseLeg entries that in turn hold passengers. Each leg has its own applyType and
 * applyRemarks, and nothing here keeps them in step with the trip's values.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

import java.util.ArrayList;
import java.util.List;

public class RetreatedEndorseTrip extends ClientModel {
	private String applyRemarks;
	private int applyType;
	private String id;
	/**
	 * Null until addLeg or setLegs runs, so getLegs can return null.
	 */
	private List<RetreatedEndorseLeg> legs;

	public void addLeg(RetreatedEndorseLeg leg) {
		if (this.legs == null) {
			this.legs = new ArrayList<RetreatedEndorseLeg>();
		}
		this.legs.add(leg);
	}

	public String getApplyRemarks() {
		return this.applyRemarks;
	}

	public int getApplyType() {
		return this.applyType;
	}

	public String getId() {
		return this.id;
	}

	public List<RetreatedEndorseLeg> getLegs() {
		return this.legs;
	}

	public void setApplyRemarks(String applyRemarks) {
		this.applyRemarks = applyRemarks;
	}

	public void setApplyType(int applyType) {
		this.applyType = applyType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLegs(List<RetreatedEndorseLeg> legs) {
		this.legs = legs;
	}
}
