/*
 * Holds one passenger on a TripLeg: identity and document details, cabin and seat, a selection
 * flag, a state code, and ticket amounts split into a face price, a per-person price and separate
 * fee fields. Jackson maps expDate to "expdate" and pins pType to "pType". Each setter stores its
 * value as given; no amount is summed or derived here.
 */
package com.belmetec.multway.model.client;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.ClientModel;

public class TripPassenger extends ClientModel {
	/**
	 * Whole-number fee, like fuelFee, insurancePrice and otherFee, while price is double; nothing
	 * here adds the fees into price or realPrice.
	 */
	private int airPortFee;
	// 出生日期
	private String birthday;
	// 舱位代码
	private String cabinCode;
	// 舱位名称
	private String cabinName;
	// 国籍
	private String country;
	// 证件有效期
	@JsonProperty("expdate")
	private String expDate;
	private int fuelFee;
	// 证件号码
	private String idNumber;
	// 证件类型
	private int idType;
	private int insurancePrice;
	// 乘客姓名
	private String name;
	private int otherFee;
	// 乘客类型
	@JsonProperty("pType")
	private int pType;
	// 票面价格
	private double price;
	// 分人票价
	private int realPrice;
	// 座位描述
	private String seatDis;
	// 座位类型
	private int seatType;
	// 是否选中
	private boolean isSelect;
	// 性别
	private String sex;
	/**
	 * Defaults to 0 when never set; no range is enforced.
	 */
	private int state;

	public int getAirPortFee() {
		return airPortFee;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCabinCode() {
		return this.cabinCode;
	}

	public String getCabinName() {
		return cabinName;
	}

	public String getCountry() {
		return country;
	}

	public String getExpDate() {
		return expDate;
	}

	public int getFuelFee() {
		return fuelFee;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public int getIdType() {
		return idType;
	}

	public int getInsurancePrice() {
		return insurancePrice;
	}

	public String getName() {
		return name;
	}

	public int getOtherFee() {
		return otherFee;
	}

	public int getPType() {
		return pType;
	}

	public double getPrice() {
		return price;
	}

	public int getRealPrice() {
		return realPrice;
	}

	public String getSeatDis() {
		return seatDis;
	}

	public int getSeatType() {
		return seatType;
	}

	public String getSex() {
		return sex;
	}

	public int getState() {
		return state;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setAirPortFee(int airPortFee) {
		this.airPortFee = airPortFee;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCabinCode(String cabinCode) {
		this.cabinCode = cabinCode;
	}

	public void setCabinName(String cabinName) {
		this.cabinName = cabinName;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}

	public void setFuelFee(int fuelFee) {
		this.fuelFee = fuelFee;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public void setIdType(int idType) {
		this.idType = idType;
	}

	public void setInsurancePrice(int insurancePrice) {
		this.insurancePrice = insurancePrice;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOtherFee(int otherFee) {
		this.otherFee = otherFee;
	}

	public void setPType(int pType) {
		this.pType = pType;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setRealPrice(int realPrice) {
		this.realPrice = realPrice;
	}

	public void setSeatDis(String seatDis) {
		this.seatDis = seatDis;
	}

	public void setSeatType(int seatType) {
		this.seatType = seatType;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setState(int state) {
		this.state = state;
	}
}
