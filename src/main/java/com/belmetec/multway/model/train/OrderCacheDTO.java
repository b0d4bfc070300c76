/*
 * Holds one order's queue and trip state as a plain bean. A nested Message carries a code and
 * text, and the outer fields carry queue position, wait figures, train, date, stations, passengers
 * and tickets. Each field is read and written only through its own getter and setter. Nothing is
 * computed or checked here, so a value read back is the one last stored, and no call order is
 * required.
 */
package com.belmetec.multway.model.train;

import com.belmetec.multway.model.ClientModel;

import java.util.List;

public class OrderCacheDTO extends ClientModel {

	/**
	 * 响应的正确性
	 */
	private Message message;
	
	/**
	 * queueOffset, requestId and userId are long rather than int like the counters, so values
	 * above the int range fit without overflow.
	 */
	private long queueOffset;

	private String queueName;
	
	private long requestId;
	
	/**
	 * requestTime, like modifyTime, startTime and trainDate, is kept as text; no date parsing or
	 * format check happens in this class.
	 */
	private String requestTime;
	
	/* 订单刷新状态 */
	private int status;
	
	/* 排队时间 */
	private int waitTime;
	
	/* 排队人 */
	private int waitCount;
	
	/* 票数 */
	private int ticketCount;
	
	/* 车次 */
	private String stationTrainCode;
	
	/* 乘车日期 */
	private String trainDate;
	
	/* 行程 */
	private String tourFlag;
	
	/* 请求修改时间 */
	private String modifyTime;
	
	/* 发车时间 */
	private String startTime;
	
	/* 发车时间String */
	private String startTimeString;
	
	/* 票 */
	private List<Ticket> tickets;
	
	/* 用户id */
	private long userId;
	
	/**
	 * Like the other int fields, this defaults to 0 when never set, so a 0 read back cannot be
	 * told apart from an unset value.
	 */
	private int number;
	
	/* 目的地 */
	private String toStationCode;
	
	/**
	 * Station names sit beside the station codes with no link between them; setting a code never
	 * updates the matching name, or the reverse.
	 */
	private String toStationName;
	
	/* 起始地 */
	private String fromStationCode;
	
	private String fromStationName;
	
	/* 乘客名 */
	private List<String> array_passser_name_page;
	
	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
	 * object.
	 */
	public List<String> getArray_passser_name_page() {
		return array_passser_name_page;
	}

	public String getFromStationCode() {
		return fromStationCode;
	}

	public String getFromStationName() {
		return fromStationName;
	}

	public Message getMessage(){
		return message;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public int getNumber() {
		return number;
	}

	public String getQueueName() {
		return queueName;
	}

	public long getQueueOffset() {
		return queueOffset;
	}

	public long getRequestId() {
		return requestId;
	}

	public String getRequestTime() {
		return requestTime;
	}

	public String getStartTime() {
		return startTime;
	}

	/**
	 * startTimeString is a separate field from startTime; neither is derived from the other, so a
	 * caller that needs them to agree must set both.
	 */
	public String getStartTimeString() {
		return startTimeString;
	}

	public String getStationTrainCode() {
		return stationTrainCode;
	}

	public int getStatus() {
		return status;
	}

	public int getTicketCount() {
		return ticketCount;
	}

	/**
	 * Returns the same List reference passed to setTickets, or null if none was set; ticketCount
	 * is a separate int and is not kept equal to this list's size.
	 */
	public List<Ticket> getTickets() {
		return tickets;
	}

	public String getToStationCode() {
		return toStationCode;
	}

	public String getToStationName() {
		return toStationName;
	}

	public String getTourFlag() {
		return tourFlag;
	}

	public String getTrainDate() {
		return trainDate;
	}

	public long getUserId() {
		return userId;
	}

	public int getWaitCount() {
		return waitCount;
	}

	public int getWaitTime() {
		return waitTime;
	}

	/**
	 * Stores the caller's list reference, so later edits the caller makes to that list are seen
	 * through the getter.
	 */
	public void setArray_passser_name_page(List<String> array_passser_name_page) {
		this.array_passser_name_page = array_passser_name_page;
	}

	public void setFromStationCode(String fromStationCode) {
		this.fromStationCode = fromStationCode;
	}

	public void setFromStationName(String fromStationName) {
		this.fromStationName = fromStationName;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public void setQueueOffset(long queueOffset) {
		this.queueOffset = queueOffset;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setStartTimeString(String startTimeString) {
		this.startTimeString = startTimeString;
	}

	public void setStationTrainCode(String stationTrainCode) {
		this.stationTrainCode = stationTrainCode;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTicketCount(int ticketCount) {
		this.ticketCount = ticketCount;
	}

	public void setTickets(List<Ticket> tickets) {
		this.tickets = tickets;
	}

	public void setToStationCode(String toStationCode) {
		this.toStationCode = toStationCode;
	}

	public void setToStationName(String toStationName) {
		this.toStationName = toStationName;
	}

	public void setTourFlag(String tourFlag) {
		this.tourFlag = tourFlag;
	}

	public void setTrainDate(String trainDate) {
		this.trainDate = trainDate;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setWaitCount(int waitCount) {
		this.waitCount = waitCount;
	}

	public void setWaitTime(int waitTime) {
		this.waitTime = waitTime;
	}

	/**
	 * Code and text pair nested in the order bean and also extending ClientModel; both values are
	 * free text, with no fixed set of codes checked here.
	 */
	public static class Message extends ClientModel
    {
    	private String code;
    	
    	private String message;
    	
		public String getCode() {
			return code;
		}
		
		public String getMessage() {
			return message;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public void setMessage(String message) {
			this.message = message;
		}

    }
}
