/*
 * Request carrying one passenger's details as strings on top of BaseReq12306: birthday, country
 * code, ID type, name, ID number, passenger type and sex. Nothing is parsed, checked or converted
 * here, so every value goes out exactly as it was set, and any unset field stays null.
 */
package com.belmetec.multway.model.train;

public class AddPassenger12306Req extends BaseReq12306 {

	/**
	 * Kept as text; no date format is enforced, so whatever layout the caller sets is passed on
	 * unchanged.
	 */
	private String birthday;
	private String countryCode;
	private String idType;
	private String name;
	private String passengerIdNo;
	private String passengerType;
	private String sex;
	public String getBirthday() {
		return birthday;
	}
	public String getCountryCode() {
		return countryCode;
	}
	public String getIdType() {
		return idType;
	}
	public String getName() {
		return name;
	}
	public String getPassengerIdNo() {
		return passengerIdNo;
	}
	public String getPassengerType() {
		return passengerType;
	}
	public String getSex() {
		return sex;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	public void setIdType(String idType) {
		this.idType = idType;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPassengerIdNo(String passengerIdNo) {
		this.passengerIdNo = passengerIdNo;
	}
	public void setPassengerType(String passengerType) {
		this.passengerType = passengerType;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	
	
}
