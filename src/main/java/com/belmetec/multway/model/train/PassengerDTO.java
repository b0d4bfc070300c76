/*
 * Holds one passenger's name, ID type code and name, ID number and a travel count as plain
 * Strings, with matching getters and setters and no checks.
 */
package com.belmetec.multway.model.train;

import com.belmetec.multway.model.ClientModel;

public class PassengerDTO extends ClientModel {

	/**
	 * 证件类型编码
	 */
	private String passenger_id_type_code;
	
	/**
	 * 乘车人证件类型
	 */
	private String passenger_id_type_name;
	
	/**
	 * 证件号码
	 */
	private String passenger_id_no;
	
	/**
	 * 乘车人姓名
	 */
	private String passenger_name;
	
	/**
	 * 12306账号乘车次数
	 */
	private String total_times;

	/**
	 * Returns the ID number exactly as stored; no masking or format check happens in this class.
	 */
	public String getPassenger_id_no() {
		return passenger_id_no;
	}

	public String getPassenger_id_type_code() {
		return passenger_id_type_code;
	}

	public String getPassenger_id_type_name() {
		return passenger_id_type_name;
	}

	public String getPassenger_name() {
		return passenger_name;
	}

	/**
	 * total_times is text, not a number, so any count in it is neither parsed nor checked here.
	 */
	public String getTotal_times() {
		return total_times;
	}

	public void setPassenger_id_no(String passenger_id_no) {
		this.passenger_id_no = passenger_id_no;
	}

	public void setPassenger_id_type_code(String passenger_id_type_code) {
		this.passenger_id_type_code = passenger_id_type_code;
	}

	public void setPassenger_id_type_name(String passenger_id_type_name) {
		this.passenger_id_type_name = passenger_id_type_name;
	}

	public void setPassenger_name(String passenger_name) {
		this.passenger_name = passenger_name;
	}

	public void setTotal_times(String total_times) {
		this.total_times = total_times;
	}

}
