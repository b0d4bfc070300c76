/*
 * Holds one entry of a flight-status list: gate, check-in counter, baggage carousel, state, and
 * planned and actual times, all as strings, plus a TripLeg route object. Each accessor only reads
 * or writes its own field, so nothing converts or cross-checks the values.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

/**
 * 
 * <p>
 * 描述 (实体):航班-航班动态中航班列表
 * </p>
 */
public class OpenAirList extends ClientModel {

	/** 登机口 */
	private String djk;
	/** 计划落地时间 */
	private String endTime;
	/** 真实落地时间 */
	private String factEndTime;
	/** 真实起飞时间 */
	private String factStartTime;
	/** 起飞地点 */
	private String from;
	/** 起飞机场代码 */
	private String fromCode;
	/** 航线信息 */
	private TripLeg leg;
	/** 计划落地时间 */
	private String planEndTime;
	/** 计划起飞时间 */
	private String planStartTime;
	/** 计划起飞时间 */
	private String startTime;
	/** 航班状态 */
	private String state;
	/** 航班状态id */
	private String stateId;
	/** 到达地点 */
	private String to;
	/** 到达机场代码 */
	private String toCode;
	/** 行李转盘 */
	private String xlzp;
	/** 值机柜台 */
	private String zjgt;

	public String getDjk() {
		return djk;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getFactEndTime() {
		return factEndTime;
	}

	public String getFactStartTime() {
		return factStartTime;
	}

	public String getFrom() {
		return from;
	}

	public String getFromCode() {
		return fromCode;
	}

	/**
	 * Returns the held TripLeg itself; changes made through it show in this entry.
	 */
	public TripLeg getLeg() {
		return leg;
	}

	/**
	 * planEndTime and endTime are separate fields, so setting one leaves the other unchanged and
	 * the two can hold different values.
	 */
	public String getPlanEndTime() {
		return planEndTime;
	}

	public String getPlanStartTime() {
		return planStartTime;
	}

	/**
	 * startTime is stored apart from planStartTime and is read and written on its own.
	 */
	public String getStartTime() {
		return startTime;
	}

	public String getState() {
		return state;
	}

	/**
	 * The state id and the state text are set separately, so nothing keeps them matching.
	 */
	public String getStateId() {
		return stateId;
	}

	public String getTo() {
		return to;
	}

	public String getToCode() {
		return toCode;
	}

	public String getXlzp() {
		return xlzp;
	}

	public String getZjgt() {
		return zjgt;
	}

	public void setDjk(String djk) {
		this.djk = djk;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * Times are kept as strings, so no format is checked and an empty or null value passes
	 * through.
	 */
	public void setFactEndTime(String factEndTime) {
		this.factEndTime = factEndTime;
	}

	public void setFactStartTime(String factStartTime) {
		this.factStartTime = factStartTime;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setFromCode(String fromCode) {
		this.fromCode = fromCode;
	}

	public void setLeg(TripLeg leg) {
		this.leg = leg;
	}

	public void setPlanEndTime(String planEndTime) {
		this.planEndTime = planEndTime;
	}

	public void setPlanStartTime(String planStartTime) {
		this.planStartTime = planStartTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setToCode(String toCode) {
		this.toCode = toCode;
	}

	public void setXlzp(String xlzp) {
		this.xlzp = xlzp;
	}

	/**
	 * Stores the check-in counter text as given.
	 */
	public void setZjgt(String zjgt) {
		this.zjgt = zjgt;
	}

}
