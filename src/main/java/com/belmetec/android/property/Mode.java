/*
 * Holds one leg of a trip as plain fields with getters and setters, filled in by the JSON reader
 * named above. Nothing is parsed, checked or computed here, so each value is whatever the caller
 * set: strings start as null, the prices as 0.0, and icon as 0 until setIcon is called.
 */
package com.belmetec.android.property;

/**
 * 一段行程(ItemJsonManager.getModel 从行程 JSON 读出)。mode：1 飞机、2 火车、3 汽车。
 */
public class Mode {

	/**
	 * Stored as text, so callers compare it with the strings "1", "2" and "3", not with ints.
	 */
	private String mode;
	private String no;            // 航班号/车次
	private String air;           // 航空公司代码
	private String aircomname;    // 航空公司名称
	/**
	 * Free text, not checked against any city list; from and to may be null when the leg had none.
	 */
	private String from;
	private String to;
	/**
	 * Times are kept as the raw text; nothing here parses or orders startTime against endTime.
	 */
	private String startTime;
	private String endTime;
	private String cabinName;     // 默认舱位名称
	private String remarks;
	private int icon;             // 图标资源，未知时为 -1
	/**
	 * Set apart from defaultPrice, so the full fare and the default cabin fare can differ on the
	 * same leg.
	 */
	private double yPrice;        // 全价
	private double defaultPrice;  // 默认舱位价格

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getAir() {
		return air;
	}

	public void setAir(String air) {
		this.air = air;
	}

	public String getAircomname() {
		return aircomname;
	}

	public void setAircomname(String aircomname) {
		this.aircomname = aircomname;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCabinName() {
		return cabinName;
	}

	public void setCabinName(String cabinName) {
		this.cabinName = cabinName;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public double getYPrice() {
		return yPrice;
	}

	public void setYPrice(double yPrice) {
		this.yPrice = yPrice;
	}

	public double getDefaultPrice() {
		return defaultPrice;
	}

	public void setDefaultPrice(double defaultPrice) {
		this.defaultPrice = defaultPrice;
	}
}
