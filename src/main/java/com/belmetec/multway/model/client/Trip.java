/*
 * Represents one journey as shown to the client: endpoint names, departure date and times, total
 * duration, price, transfer count, order codes and state, and its TripLeg list. Jackson reads and
 * writes orderState under the JSON name "orderstate". No field is derived from another: duration,
 * transferTimes and price are stored as supplied, not computed from the legs.
 */
package com.belmetec.multway.model.client;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.ClientModel;

import java.util.List;

public class Trip extends ClientModel {
	// 全程耗时
	private int duration;
	// 开始站点名称
	private String from;
	// 开始日期
	private String fromDate;
	// 开始时刻
	private String fromTime;
	// 段信息
	private List<TripLeg> legs;
	//订单号
	private String orderCode;
	//订单状态
	@JsonProperty("orderstate")
	private int orderState;
	//父订单号
	private String parentOrderCode;
	// 费用
	private int price;
	// 终点站点名
	private String to;
	// 结束时刻
	private String toTime;
	// 换乘次数
	private int transferTimes;

	public int getDuration() {
		return this.duration;
	}

	public String getFrom() {
		return this.from;
	}

	public String getFromDate() {
		return this.fromDate;
	}

	public String getFromTime() {
		return this.fromTime;
	}

	public List<TripLeg> getLegs() {
		return this.legs;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public int getOrderState() {
		return orderState;
	}

	public String getParentOrderCode() {
		return parentOrderCode;
	}

	public int getPrice() {
		return this.price;
	}

	public String getTo() {
		return this.to;
	}

	public String getToTime() {
		return this.toTime;
	}

	public int getTransferTimes() {
		return this.transferTimes;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

	public void setLegs(List<TripLeg> legs) {
		this.legs = legs;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public void setParentOrderCode(String parentOrderCode) {
		this.parentOrderCode = parentOrderCode;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setToTime(String toTime) {
		this.toTime = toTime;
	}

	public void setTransferTimes(int transferTimes) {
		this.transferTimes = transferTimes;
	}

}
