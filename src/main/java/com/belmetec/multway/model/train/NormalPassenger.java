/*
 * Passenger record that maps snake_case JSON keys onto camelCase fields through Jackson's
 * @JsonProperty, with every value held as a string. Jackson ties each annotated field to the
 * getter and setter of the same property, so the snake_case key is used both when reading and when
 * writing. Fields without an annotation (address, code, email, recordCount) use their Java names
 * as keys. Dates and counts such as bornDate, recordCount and totalTimes stay text and are never
 * parsed here.
 */
package com.belmetec.multway.model.train;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.ClientModel;

public class NormalPassenger extends ClientModel {

	private String address;
	/**
	 * JSON key born_date; because it is stored as text, any date format passes through unchanged.
	 */
	@JsonProperty("born_date")
	private String bornDate;
	/**
	 * No annotation, so the JSON key is code itself.
	 */
	private String code;
	@JsonProperty("country_code")
	private String countryCode;
	private String email;
	/**
	 * JSON key first_letter, stored exactly as received.
	 */
	@JsonProperty("first_letter")
	private String firstLetter;
	@JsonProperty("index_id")
	private String indexId;
	@JsonProperty("mobile_no")
	private String mobileNo;
	@JsonProperty("passenger_flag")
	private String passengerFlag;
	/**
	 * JSON key passenger_id_no; it shares its Java name with passengerIdNo on
	 * AddPassenger12306Req, but no copying happens here.
	 */
	@JsonProperty("passenger_id_no")
	private String passengerIdNo;
	/**
	 * The type code and its display name arrive as two separate keys, and nothing here keeps them
	 * consistent.
	 */
	@JsonProperty("passenger_id_type_code")
	private String passengerIdTypeCode;
	@JsonProperty("passenger_id_type_name")
	private String passengerIdTypeName;
	@JsonProperty("passenger_name")
	private String passengerName;
	/**
	 * JSON key passenger_type; the readable label comes separately in passenger_type_name.
	 */
	@JsonProperty("passenger_type")
	private String passengerType;
	@JsonProperty("passenger_type_name")
	private String passengerTypeName;
	@JsonProperty("phone_no")
	private String phoneNo;
	/**
	 * The key is postalcode with no underscore, unlike the other mapped keys; changing it to
	 * postal_code would stop the value from binding.
	 */
	@JsonProperty("postalcode")
	private String postalCode;
	/**
	 * No annotation, so the JSON key is recordCount; the count is held as a string.
	 */
	private String recordCount;
	/**
	 * sex_code and sex_name arrive separately, and each is bound on its own.
	 */
	@JsonProperty("sex_code")
	private String sexCode;
	@JsonProperty("sex_name")
	private String sexName;
	/**
	 * A numeric value held as a string: compared as text, "10" sorts before "9", so parse it
	 * before comparing.
	 */
	@JsonProperty("total_times")
	private String totalTimes;

	public String getAddress() {
		return address;
	}

	public String getBornDate() {
		return bornDate;
	}

	public String getCode() {
		return code;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getEmail() {
		return email;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public String getIndexId() {
		return indexId;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public String getPassengerFlag() {
		return passengerFlag;
	}

	public String getPassengerIdNo() {
		return passengerIdNo;
	}

	public String getPassengerIdTypeCode() {
		return passengerIdTypeCode;
	}

	public String getPassengerIdTypeName() {
		return passengerIdTypeName;
	}

	public String getPassengerName() {
		return passengerName;
	}

	public String getPassengerType() {
		return passengerType;
	}

	public String getPassengerTypeName() {
		return passengerTypeName;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getRecordCount() {
		return recordCount;
	}

	public String getSexCode() {
		return sexCode;
	}

	public String getSexName() {
		return sexName;
	}

	public String getTotalTimes() {
		return totalTimes;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBornDate(String bornDate) {
		this.bornDate = bornDate;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public void setIndexId(String indexId) {
		this.indexId = indexId;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public void setPassengerFlag(String passengerFlag) {
		this.passengerFlag = passengerFlag;
	}

	public void setPassengerIdNo(String passengerIdNo) {
		this.passengerIdNo = passengerIdNo;
	}


	public void setPassengerIdTypeCode(String passengerIdTypeCode) {
		this.passengerIdTypeCode = passengerIdTypeCode;
	}

	public void setPassengerIdTypeName(String passengerIdTypeName) {
		this.passengerIdTypeName = passengerIdTypeName;
	}

	public void setPassengerName(String passengerName) {
		this.passengerName = passengerName;
	}

	public void setPassengerType(String passengerType) {
		this.passengerType = passengerType;
	}

	public void setPassengerTypeName(String passengerTypeName) {
		this.passengerTypeName = passengerTypeName;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}


	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setRecordCount(String recordCount) {
		this.recordCount = recordCount;
	}

	public void setSexCode(String sexCode) {
		this.sexCode = sexCode;
	}
	
	public void setSexName(String sexName) {
		this.sexName = sexName;
	}

	public void setTotalTimes(String totalTimes) {
		this.totalTimes = totalTimes;
	}


}
