/*
 * Adds Parcelable to the ticket-ordering state so it can pass between screens. writeToParcel
 * writes 26 strings and three ints through the parent's getters, then this class's three extra
 * strings, and the Parcel constructor reads them back in exactly that order. The remaining methods
 * are alternative names over the parent's getters and setters, plus a fallback for the train code.
 */
package com.belmetec.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 12306订票的各步状态，随 QueryParams 在界面间传递。就是 property.Query12306，
 * 加上新流程用到的名字和 Parcelable：订单号即 orderId，验证码即 validate，
 * 令牌(token)即 keys，客户IP即 ip，排队次数即 retryNumber。
 */
public class Query12306 extends com.belmetec.android.property.Query12306 implements Parcelable {

	/**
	 * Null unless set, and then getStationTrainCode falls back to trainNo.
	 */
	private String stationTrainCode; // 车次代码，如 G101
	private String locationCode;     // 车次所属路局
	private String orderTimeoutDate; // 支付截止时间

	public Query12306() {
	}

	/**
	 * Reads must mirror writeToParcel in both order and type. A field added in one place but not
	 * at the same position in the other shifts every later value.
	 */
	protected Query12306(Parcel in) {
		setTrainDate(in.readString());
		setTrainNo(in.readString());
		setSecretStr(in.readString());
		setTimeOut(in.readString());
		setStartTime(in.readString());
		setEndTime(in.readString());
		setFrom(in.readString());
		setTo(in.readString());
		setPrice(in.readString());
		setLeftTicket(in.readString());
		setNo(in.readString());
		setYpInfo(in.readString());
		setPassenger1(in.readString());
		setPassenger2(in.readString());
		setSequenceNo(in.readString());
		setAppId(in.readString());
		setTranData(in.readString());
		setEcode(in.readString());
		setOrderId(in.readString());
		setIp(in.readString());
		setScode(in.readString());
		setValidate(in.readString());
		setKeys(in.readString());
		setTransType(in.readString());
		setMerSignMsg(in.readString());
		setKeyCheckIsChange(in.readString());
		// The three ints follow all of the parent's strings, matching the write side.
		setMode(in.readInt());
		setRetryNumber(in.readInt());
		setPayType(in.readInt());
		// This class's own fields come last, after everything from the parent.
		stationTrainCode = in.readString();
		locationCode = in.readString();
		orderTimeoutDate = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getTrainDate());
		dest.writeString(getTrainNo());
		dest.writeString(getSecretStr());
		dest.writeString(getTimeOut());
		dest.writeString(getStartTime());
		dest.writeString(getEndTime());
		dest.writeString(getFrom());
		dest.writeString(getTo());
		dest.writeString(getPrice());
		dest.writeString(getLeftTicket());
		dest.writeString(getNo());
		dest.writeString(getYpInfo());
		dest.writeString(getPassenger1());
		dest.writeString(getPassenger2());
		dest.writeString(getSequenceNo());
		dest.writeString(getAppId());
		dest.writeString(getTranData());
		dest.writeString(getEcode());
		dest.writeString(getOrderId());
		dest.writeString(getIp());
		dest.writeString(getScode());
		dest.writeString(getValidate());
		dest.writeString(getKeys());
		dest.writeString(getTransType());
		dest.writeString(getMerSignMsg());
		dest.writeString(getKeyCheckIsChange());
		dest.writeInt(getMode());
		dest.writeInt(getRetryNumber());
		dest.writeInt(getPayType());
		dest.writeString(stationTrainCode);
		dest.writeString(locationCode);
		dest.writeString(orderTimeoutDate);
	}

	@Override
	public int describeContents() {
		// None of the fields hold file descriptors, so no special contents are flagged.
		return 0;
	}

	/**
	 * The platform finds this field by the name CREATOR when rebuilding the object from a Parcel.
	 */
	public static final Creator<Query12306> CREATOR = new Creator<Query12306>() {
		@Override
		public Query12306 createFromParcel(Parcel in) {
			return new Query12306(in);
		}

		@Override
		public Query12306[] newArray(int size) {
			return new Query12306[size];
		}
	};

	public String getOrderNo() {
		return getOrderId();
	}

	public void setOrderNo(String orderNo) {
		setOrderId(orderNo);
	}

	/** 车次代码（如 G101）；没有单独记下时，车次(trainNo)就是它（由订单详情打开支付时） */
	public String getStationTrainCode() {
		// Only null triggers the fallback; an empty string is returned as it is.
		return stationTrainCode != null ? stationTrainCode : getTrainNo();
	}

	public void setStationTrainCode(String stationTrainCode) {
		this.stationTrainCode = stationTrainCode;
	}

	/**
	 * The names do not pair up: this getter goes with setLocationCode.
	 */
	public String getTrainLocation() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public String getValidateCode() {
		return getValidate();
	}

	public void setValidateCode(String validateCode) {
		setValidate(validateCode);
	}

	/** 提交订单的令牌，即 keys */
	public String getToken() {
		// Read-only here. The token is set through the parent's setKeys.
		return getKeys();
	}

	public String getCustomIp() {
		return getIp();
	}

	/**
	 * Pairs with getCustomIp; both read and write the parent's ip.
	 */
	public void setMerCustomIp(String customIp) {
		setIp(customIp);
	}

	public String getOrderTimeOutDate() {
		return orderTimeoutDate;
	}

	public void setOrderTimeoutDate(String orderTimeoutDate) {
		this.orderTimeoutDate = orderTimeoutDate;
	}

	/** 已查询排队结果的次数 */
	public int getWaitCount() {
		// Reads the parent's retry counter.
		return getRetryNumber();
	}

	/**
	 * 订单还没出来时继续排队查询：最多20次，每次调用计数加一(同 isRetry)。
	 */
	public boolean isNoComplete() {
		return isRetry();
	}
}
