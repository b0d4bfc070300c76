/*
 * Order-check request that carries keys, two flat passenger strings, a structured list of
 * passengers and a validation code. The nested Passenger holds name, ID number, passenger type, ID
 * type and cabin code, and it can be built only through its five-argument constructor.
 */
package com.belmetec.multway.model.train;

import com.belmetec.multway.model.ClientModel;

import java.util.List;

public class CheckOrderInfoReq extends BaseReq12306 {

	private String keys;
	private String passenger1;
	private String passenger2;
	/**
	 * Sent alongside passenger1 and passenger2; the class does nothing to keep the list and those
	 * strings in step.
	 */
	private List<Passenger> passengers;
	private String validateCode;

	public String getKeys() {
		return keys;
	}

	public String getPassenger1() {
		return passenger1;
	}

	public String getPassenger2() {
		return passenger2;
	}

	public List<Passenger> getPassengers() {
		return passengers;
	}

	public String getValidateCode() {
		return validateCode;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}

	public void setPassenger1(String passenger1) {
		this.passenger1 = passenger1;
	}

	public void setPassenger2(String passenger2) {
		this.passenger2 = passenger2;
	}

	public void setPassengers(List<Passenger> passengers) {
		this.passengers = passengers;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}

	/**
	 * Declares only the five-argument constructor, so there is no no-argument way to create a
	 * Passenger; each argument may still be null.
	 */
	public static class Passenger extends ClientModel {

		/**
		 * Argument order is name, idNo, passengerType, idType, cabinCode. All five are Strings, so
		 * swapping passengerType and idType still compiles but stores each code in the other's
		 * field.
		 */
		public Passenger(String name, String idNo, String passengerType, String idType, String cabinCode) {
			super();
			this.name = name;
			this.idNo = idNo;
			this.passengerType = passengerType;
			this.idType = idType;
			this.cabinCode = cabinCode;
		}
		private String name;
		private String idNo; // 乘客身份证号
		private String passengerType; // 乘客类型编码
		private String idType;
		private String cabinCode;
		public String getCabinCode() {
			return cabinCode;
		}
		public String getIdNo() {
			return idNo;
		}
		public String getIdType() {
			return idType;
		}
		public String getName() {
			return name;
		}
		public String getPassengerType() {
			return passengerType;
		}
		
		public void setCabinCode(String cabinCode) {
			this.cabinCode = cabinCode;
		}
		public void setIdNo(String idNo) {
			this.idNo = idNo;
		}
		public void setIdType(String idType) {
			this.idType = idType;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setPassengerType(String passengerType) {
			this.passengerType = passengerType;
		}
	}

}
