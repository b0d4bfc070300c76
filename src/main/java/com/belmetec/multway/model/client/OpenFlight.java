package com.belmetec.multway.model.client;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.ClientModel;

/**
 * 
 * <p>
 * 描述 (实体):航班列表信息-航班实体
 * </p>
 */
public class OpenFlight extends ClientModel {

	/** 飞机公司 */
	@JsonProperty("aircompany")
	private String airCompany;
	/**
	 * The JSON key "aircompanyName" keeps its mixed case. The field above maps airCompany to the
	 * lower-case "aircompany".
	 */
	@JsonProperty("aircompanyName")
	private String airCompanyName;
	/** 航线（插入方式） */
	private String airline;
	/** 飞机型号名 */
	private String airplaneType;
	/** 飞机型号名描述 */
	private String airplaneTypeDesc;
	/** 机场建设费 */
	private int airportFee;
	/** 出发航站楼 */
	private String fromTerm;
	/** 机场燃油费 */
	private int fuelFee;
	/** 儿童机场燃油费 */
	private String fuelFeeCHD;
	/** 是否提供餐食 */
	private boolean meal;
	/**
	 * 是否是共享航班 
	 */
	private boolean share;
	/** 代码共享航班号 */
	private String shareNo;
	/**
	 * 是否经停 true，是；false，否 
	 */
	private boolean stop;
	/** 经停信息 */
	private String stopInfo;
	/**
	 * 到达航站楼 
	 */
	private String toTerm;
	/** Y舱机票价格 */
	@JsonProperty("yPrice")
	private double yPrice;

	/**
	 * The boolean flags default to false and the int fees to 0 until set.
	 */
	public OpenFlight() {
		
	}
	
	public String getAirCompany() {
		return airCompany;
	}

	public String getAirCompanyName() {
		return airCompanyName;
	}

	public String getAirline() {
		return airline;
	}

	public String getAirplaneType() {
		return airplaneType;
	}

	/**
	 * Returns Object although the field and setter use String, so callers need a cast to treat it
	 * as text.
	 */
	public Object getAirplaneTypeDesc() {
		return airplaneTypeDesc;
	}

	public int getAirportFee() {
		return airportFee;
	}

	public String getFromTerm() {
		return fromTerm;
	}

	public int getFuelFee() {
		return fuelFee;
	}

	/**
	 * The child fuel fee is a String while fuelFee is an int, so combining them requires parsing
	 * first.
	 */
	public String getFuelFeeCHD() {
		return fuelFeeCHD;
	}

	/**
	 * @return the 是否提供餐食
	 */
	public boolean isMeal() {
		return meal;
	}

	/**
	 * @return the 是否是共享航班
	 */
	public boolean isShare() {
		// share is a boolean here but an int in OpenEndorse. Converting between the two needs an
		// explicit mapping.
		return share;
	}

	/**
	 * Returns Object although shareNo is a String. A cast is needed to use it as text.
	 */
	public Object getShareNo() {
		return shareNo;
	}

	/**
	 * @return the 是否经停
	 */
	public boolean isStop() {
		return stop;
	}

	/**
	 * @return the 经停信息
	 */
	public String getStopInfo() {
		return stopInfo;
	}

	/**
	 * @return the 到达航站楼
	 */
	public String getToTerm() {
		return toTerm;
	}

	/**
	 * @return the Y舱机票价格
	 */
	public double getYPrice() {
		// The field annotation fixes the JSON key as "yPrice", independent of how
		// getYPrice/setYPrice would be named.
		return yPrice;
	}

	/**
	 * @param airCompany the 飞机公司 to set
	 */
	public void setAirCompany(String airCompany) {
		this.airCompany = airCompany;
	}

	/**
	 * @param airCompanyName the airCompanyName to set
	 */
	public void setAirCompanyName(String airCompanyName) {
		this.airCompanyName = airCompanyName;
	}

	/**
	 * @param airline the 航线（插入方式） to set
	 */
	public void setAirline(String airline) {
		this.airline = airline;
	}

	/**
	 * @param airplaneType the 飞机型号名 to set
	 */
	public void setAirplaneType(String airplaneType) {
		this.airplaneType = airplaneType;
	}

	/**
	 * @param airplaneTypeDesc the 飞机型号名描述 to set
	 */
	public void setAirplaneTypeDesc(String airplaneTypeDesc) {
		this.airplaneTypeDesc = airplaneTypeDesc;
	}

	/**
	 * @param airportFee the 机场建设费 to set
	 */
	public void setAirportFee(int airportFee) {
		this.airportFee = airportFee;
	}

	/**
	 * @param fromTerm the 出发航站楼 to set
	 */
	public void setFromTerm(String fromTerm) {
		this.fromTerm = fromTerm;
	}

	/**
	 * @param fuelFee the 机场燃油费 to set
	 */
	public void setFuelFee(int fuelFee) {
		this.fuelFee = fuelFee;
	}

	/**
	 * @param fuelFeeCHD the 儿童机场燃油费 to set
	 */
	public void setFuelFeeCHD(String fuelFeeCHD) {
		this.fuelFeeCHD = fuelFeeCHD;
	}

	/**
	 * @param meal the 是否提供餐食 to set
	 */
	public void setMeal(boolean meal) {
		this.meal = meal;
	}

	/**
	 * @param share the 是否是共享航班 to set
	 */
	public void setShare(boolean share) {
		this.share = share;
	}

	/**
	 * @param shareNo the 代码共享航班号 to set
	 */
	public void setShareNo(String shareNo) {
		this.shareNo = shareNo;
	}

	/**
	 * @param stop the 是否经停 to set
	 */
	public void setStop(boolean stop) {
		this.stop = stop;
	}

	/**
	 * @param stopInfo the 经停信息 to set
	 */
	public void setStopInfo(String stopInfo) {
		this.stopInfo = stopInfo;
	}

	/**
	 * @param toTerm the 到达航站楼 to set
	 */
	public void setToTerm(String toTerm) {
		this.toTerm = toTerm;
	}

	/**
	 * @param yPrice the Y舱机票价格 to set
	 */
	public void setYPrice(double yPrice) {
		this.yPrice = yPrice;
	}

}
