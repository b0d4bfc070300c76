/*
 * Response that pairs a list of OpenActive entries with the state inherited from BaseResp.
 */
package com.belmetec.multway.model.stretch;

import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.client.OpenActive;

import java.util.List;

public class GetActiveCenterResp extends BaseResp {

	/**
	 * Null until it is set; the getter hands back the same list instance the setter received.
	 */
	private List<OpenActive> activeCenters;
	
	public List<OpenActive> getActiveCenters() {
		return activeCenters;
	}

	public void setActiveCenters(List<OpenActive> activeCenters) {
		this.activeCenters = activeCenters;
	}
	
	
	
	
}
