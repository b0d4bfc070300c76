/*
 * Holds the details of one flight as plain text fields, with departure and arrival weather as
 * separate OpenWeather objects. Each accessor only reads or writes its own field, so nothing
 * checks or links the values.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

/**
 * 
 * <p>
 * 描述 (实体):航班-航班信息-航班动态（航班详情）
 * </p>
 */
public class OpenAirInfo extends ClientModel {

	/** 飞机型号 */
	private String airCode;
	/** 飞机公司 */
	private String airCompany;
	/** 航班时间(日期) */
	private String date;
	/** 起飞地点 */
	private String from;
	/** 起飞机场代码 */
	private String fromCode;
	/** 起飞航站楼天气 */
	private OpenWeather fromWeather;
	/** 航班号 */
	private String no;
	/** 到达地点 */
	private String to;
	/** 到达机场代码 */
	private String toCode;
	/** 到达航站楼天气 */
	private OpenWeather toWeather;
	/** 准点率 */
	private String zql;

	public String getAirCode() {
		return airCode;
	}

	public String getAirCompany() {
		return airCompany;
	}

	public String getDate() {
		return date;
	}

	public String getFrom() {
		return from;
	}

	public String getFromCode() {
		return fromCode;
	}

	/**
	 * Returns the held weather object, not a copy, so changes to it affect this flight.
	 */
	public OpenWeather getFromWeather() {
		return fromWeather;
	}

	public String getNo() {
		return no;
	}

	public String getTo() {
		return to;
	}

	public String getToCode() {
		return toCode;
	}

	/**
	 * Arrival weather is stored apart from departure weather, and the two may be the same object
	 * if one instance is set twice.
	 */
	public OpenWeather getToWeather() {
		return toWeather;
	}

	/**
	 * The on-time rate is kept as a string, so any number format or percent sign passes through
	 * unparsed.
	 */
	public String getZql() {
		return zql;
	}

	public void setAirCode(String airCode) {
		this.airCode = airCode;
	}

	public void setAirCompany(String airCompany) {
		this.airCompany = airCompany;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setFromCode(String fromCode) {
		this.fromCode = fromCode;
	}

	public void setFromWeather(OpenWeather fromWeather) {
		this.fromWeather = fromWeather;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setToCode(String toCode) {
		this.toCode = toCode;
	}

	public void setToWeather(OpenWeather toWeather) {
		this.toWeather = toWeather;
	}

	/**
	 * Accepts any string, including null or empty, without checks.
	 */
	public void setZql(String zql) {
		this.zql = zql;
	}

}
