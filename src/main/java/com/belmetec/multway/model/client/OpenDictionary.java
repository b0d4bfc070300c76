package com.belmetec.multway.model.client;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.ClientModel;

import java.util.List;

/**
 * 数据字典
 *
 */
public class OpenDictionary extends ClientModel {
	
	/**
	 * 飞机公司
	 */
	@JsonProperty("aircompanies")
	private List<OpenSeatsTypeAir> airCompanies;
	/**
	 * 机票舱位集合
	 */
	private List<OpenSeatsTypeAir> flightSeats;
	/**
	 * 特殊席位
	 */
	private List<OpenSeatsTypeAir> trainSeats;
	
	/**
	 * trainTypes reuses OpenSeatsTypeAir like the other three lists. Only airCompanies overrides
	 * its JSON key, as "aircompanies".
	 */
	private List<OpenSeatsTypeAir> trainTypes;
	
	/**
	 * All four lists stay null until set, so callers must check before iterating.
	 */
	public OpenDictionary() {
		
	}

	/**
	 * @return the 飞机公司
	 */
	public List<OpenSeatsTypeAir> getAirCompanies() {
		return airCompanies;
	}

	/**
	 * @param airCompanies the 飞机公司 to set
	 */
	public void setAirCompanies(List<OpenSeatsTypeAir> airCompanies) {
		this.airCompanies = airCompanies;
	}

	/**
	 * @return the 机票舱位集合
	 */
	public List<OpenSeatsTypeAir> getFlightSeats() {
		return flightSeats;
	}

	/**
	 * @param flightSeats the 机票舱位集合 to set
	 */
	public void setFlightSeats(List<OpenSeatsTypeAir> flightSeats) {
		this.flightSeats = flightSeats;
	}

	/**
	 * @return the 特殊席位
	 */
	public List<OpenSeatsTypeAir> getTrainSeats() {
		return trainSeats;
	}

	/**
	 * @param trainSeats the 特殊席位 to set
	 */
	public void setTrainSeats(List<OpenSeatsTypeAir> trainSeats) {
		this.trainSeats = trainSeats;
	}
	
	/** @return the trainTypes*/

	public List<OpenSeatsTypeAir> getTrainTypes() {
		return trainTypes;
	}

	/** @param trainTypes trainTypes to set*/

	public void setTrainTypes(List<OpenSeatsTypeAir> trainTypes) {
		this.trainTypes = trainTypes;
	}
	
}
