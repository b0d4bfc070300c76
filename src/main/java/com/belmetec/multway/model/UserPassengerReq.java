/*
 * Request model that carries a list of passengers on top of the inherited request fields, filled
 * one at a time or set whole.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenPassenger;

import java.util.ArrayList;
import java.util.List;

/**
 * 乘机人请求模型
 */
public class UserPassengerReq extends UserManager {

	/**
	 * Starts as an empty ArrayList, so addPassenger works on a new instance.
	 */
	private List<OpenPassenger> passengers = new ArrayList<>();
	
	/**
	 * Throws NullPointerException if setPassengers was given null.
	 */
	public void addPassenger(OpenPassenger o){
		passengers.add(o);
	}

	/**
	 * @return the 乘机人列表
	 */
	public List<OpenPassenger> getPassengers() {
		return passengers;
	}

	/**
	 * @param passengers
	 *            the 乘机人列表 to set
	 */
	public void setPassengers(List<OpenPassenger> passengers) {
		// Stores the given reference as is, so later changes to that list show here.
		this.passengers = passengers;
	}
	
}
