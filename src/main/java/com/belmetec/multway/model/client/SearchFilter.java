/*
 * Holds optional search filters: airline and cabin lists for flights, seat and type lists for
 * trains, and a departure time window kept as two strings. Each list getter swaps a null field for
 * a new empty list and returns that same list, so callers can add filter values straight through
 * the getter.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

import java.util.ArrayList;
import java.util.List;

public class SearchFilter extends ClientModel {

	// 飞机筛选-航司
	private List<String> aircompanies;
	// 飞机筛选-舱位
	private List<String> flightSeats;
	// 起飞时间-开始
	private String fromTime;
	// 起飞时间-结束
	private String toTime;
	// 火车筛选-座位
	private List<String> trainSeats;
	// 发车车型
	private List<String> trainTypes;

	/**
	 * Also runs after setAircompanies(null), so this getter never returns null; changes made to
	 * the returned list change the filter itself.
	 */
	public List<String> getAircompanies() {
		if (this.aircompanies == null) {
			this.aircompanies = new ArrayList<String>();
		}
		return this.aircompanies;
	}

	public List<String> getFlightSeats() {
		if (this.flightSeats == null) {
			this.flightSeats = new ArrayList<String>();
		}
		return this.flightSeats;
	}

	public String getFromTime() {
		return this.fromTime;
	}

	public String getToTime() {
		return this.toTime;
	}

	public List<String> getTrainSeats() {
		if (this.trainSeats == null) {
			this.trainSeats = new ArrayList<String>();
		}
		return this.trainSeats;
	}

	public List<String> getTrainTypes() {
		if (this.trainTypes == null) {
			this.trainTypes = new ArrayList<String>();
		}
		return this.trainTypes;
	}

	public void setAircompanies(List<String> aircompanies) {
		this.aircompanies = aircompanies;
	}

	public void setFlightSeats(List<String> flightSeats) {
		this.flightSeats = flightSeats;
	}

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

	public void setToTime(String toTime) {
		this.toTime = toTime;
	}

	public void setTrainSeats(List<String> trainSeats) {
		this.trainSeats = trainSeats;
	}

	public void setTrainTypes(List<String> trainTypes) {
		this.trainTypes = trainTypes;
	}

}
