/*
 * Holds one entry of an order list: order and parent codes, order and pay states with a readable
 * state name, route endpoints and times, duration, price, passenger count, plan type, and travel
 * details. Jackson reads and writes orderState as "orderstate" and payState as "paystate". All
 * values are stored as given; none is derived from another field.
 */
package com.belmetec.multway.model.client;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.ClientModel;

/**
 * 查询订单列表
 */
public class TripOrder extends ClientModel {
	public TripOrder() {
		super();
	}
	// 创建时间
	private String createTime;

	// 全程耗时
	private int duration;

	// 开始地名称
	private String from;

	// 开始时刻
	private String fromTime;

	// 指定计划中涉及的交通工具描述
	private String modes;

	// 订单号
	private String orderCode;

	// 订单状态
	@JsonProperty("orderstate")
	private int orderState;
	/**
	 * Display text kept apart from orderState; setting one never updates the other, so a caller
	 * changing the state must also set this name.
	 */
	private String orderStateName;
	// 父订单号
	private String parentOrderCode;
	// 乘客数量
	private int passengerSize;
	// 支付状态
	@JsonProperty("paystate")
	private int payState;

	// 计划类型
	private int planType;

	// 费用
	private double price;

	/**
	 * Separate from createTime and fromTime; nothing relates these strings or checks their format.
	 */
	private String startTime;

	// 到达地名称
	private String to;
	// 到达时刻
	private String toTime;
	/**
	 * Set independently of travelType, an int code that defaults to 0; neither is checked against
	 * the other.
	 */
	private String travelName;
	private int travelType;

	public String getCreateTime() {
		return createTime;
	}

	public int getDuration() {
		return duration;
	}

	public String getFrom() {
		return from;
	}

	public String getFromTime() {
		return fromTime;
	}

	public String getModes() {
		return modes;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public int getOrderState() {
		return orderState;
	}

	public String getOrderStateName() {
		return orderStateName;
	}

	public String getParentOrderCode() {
		return parentOrderCode;
	}

	public int getPassengerSize() {
		return passengerSize;
	}

	public int getPayState() {
		return payState;
	}

	public int getPlanType() {
		return planType;
	}

	public double getPrice() {
		return price;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getTo() {
		return to;
	}

	public String getToTime() {
		return toTime;
	}

	public String getTravelName() {
		return travelName;
	}

	public int getTravelType() {
		return travelType;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

	public void setModes(String modes) {
		this.modes = modes;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public void setOrderStateName(String orderStateName) {
		this.orderStateName = orderStateName;
	}

	public void setParentOrderCode(String parentOrderCode) {
		this.parentOrderCode = parentOrderCode;
	}

	public void setPassengerSize(int passengerSize) {
		this.passengerSize = passengerSize;
	}

	public void setPayState(int payState) {
		this.payState = payState;
	}

	public void setPlanType(int planType) {
		this.planType = planType;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setToTime(String toTime) {
		this.toTime = toTime;
	}

	public void setTravelName(String travelName) {
		this.travelName = travelName;
	}

	public void setTravelType(int travelType) {
		this.travelType = travelType;
	}
}
