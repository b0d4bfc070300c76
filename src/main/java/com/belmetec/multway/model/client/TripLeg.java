/*
 * Describes one segment of a Trip: carrier code and name, service number, departure and arrival
 * names, cities, codes, stop codes, terminals and times, plus passengers, meal, direction, and int
 * codes for vehicle mode and type. The class only stores what it is given; it sets no defaults
 * beyond Java's (null for strings and lists, 0 for ints) and derives no field from another. A leg
 * without flight details simply leaves airCode, airName, fromTerm and toTerm null.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

import java.util.List;

public class TripLeg extends ClientModel {
	// 航司代码
	private String airCode;
	// 航司名称
	private String airName;
	// 自定义标题
	private String customTitle;
	// 签转日期
	private String endorseDate;
	// 起点名称
	private String from;
	// 出发城市名称
	private String fromCity;
	// 出发站点代码
	private String fromCode;
	// 出发码头
	private String fromStopCode;
	// 出发航站楼
	private String fromTerm;
	// 出发时间
	private String fromTime;
	// 去程、返程标识
	private int goOrBack;
	// 机上膳食类型
	private int meal;
	// 运载工具类型标识
	private int mode;
	// 班次号
	private String no;
	// 数量
	private int number;
	// 乘客列表
	private List<TripPassenger> passengers;
	/**
	 * Defaults to 0 when never set; no range is enforced.
	 */
	private int station;
	// 到达站点名称
	private String to;
	// 到达城市名称
	private String toCity;
	// 到达站点代码
	private String toCode;
	// 到达码头
	private String toStopCode;
	// 到达航站楼
	private String toTerm;
	// 到达时间
	private String toTime;
	// 短途交通时的详细信息，如步行，打车，地铁等中转方式的信息
	private String transferDetail;
	// 运载工具类型
	private int type;

	public String getAirCode() {
		return this.airCode;
	}

	public String getAirName() {
		return this.airName;
	}

	public String getCustomTitle() {
		return customTitle;
	}

	public String getEndorseDate() {
		return this.endorseDate;
	}

	public String getFrom() {
		return this.from;
	}

	public String getFromCity() {
		return this.fromCity;
	}

	public String getFromCode() {
		return this.fromCode;
	}

	public String getFromStopCode() {
		return this.fromStopCode;
	}

	public String getFromTerm() {
		return fromTerm;
	}

	public String getFromTime() {
		return this.fromTime;
	}

	public int getGoOrBack() {
		return this.goOrBack;
	}

	public int getMeal() {
		return this.meal;
	}

	public int getMode() {
		return this.mode;
	}

	public String getNo() {
		return this.no;
	}

	public int getNumber() {
		return number;
	}

	public List<TripPassenger> getPassengers() {
		return passengers;
	}

	public int getStation() {
		return this.station;
	}

	public String getTo() {
		return this.to;
	}

	public String getToCity() {
		return this.toCity;
	}

	public String getToCode() {
		return this.toCode;
	}

	public String getToStopCode() {
		return this.toStopCode;
	}

	public String getToTerm() {
		return toTerm;
	}

	public String getToTime() {
		return this.toTime;
	}

	public String getTransferDetail() {
		return this.transferDetail;
	}

	public int getType() {
		return this.type;
	}

	public void setAirCode(String airCode) {
		this.airCode = airCode;
	}

	public void setAirName(String airName) {
		this.airName = airName;
	}

	public void setCustomTitle(String customTitle) {
		this.customTitle = customTitle;
	}

	public void setEndorseDate(String endorseDate) {
		this.endorseDate = endorseDate;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setFromCity(String fromCity) {
		this.fromCity = fromCity;
	}

	public void setFromCode(String fromCode) {
		this.fromCode = fromCode;
	}

	public void setFromStopCode(String fromStopCode) {
		this.fromStopCode = fromStopCode;
	}

	public void setFromTerm(String fromTerm) {
		this.fromTerm = fromTerm;
	}

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

	public void setGoOrBack(int goOrBack) {
		this.goOrBack = goOrBack;
	}

	public void setMeal(int meal) {
		this.meal = meal;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setPassengers(List<TripPassenger> passengers) {
		this.passengers = passengers;
	}

	public void setStation(int station) {
		this.station = station;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setToCity(String toCity) {
		this.toCity = toCity;
	}

	public void setToCode(String toCode) {
		this.toCode = toCode;
	}

	public void setToStopCode(String toStopCode) {
		this.toStopCode = toStopCode;
	}

	public void setToTerm(String toTerm) {
		this.toTerm = toTerm;
	}

	public void setToTime(String toTime) {
		this.toTime = toTime;
	}

	public void setTransferDetail(String transferDetail) {
		this.transferDetail = transferDetail;
	}

	public void setType(int type) {
		this.type = type;
	}
}
