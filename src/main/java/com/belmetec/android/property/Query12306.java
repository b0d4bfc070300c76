/*
 * Holds the state of one train ticket query and order attempt: trip details such as date, train,
 * stations, times and price; the secret and sequence strings; passenger and seat info; and payment
 * and order fields. Apart from the retry counter, each field is reached only through a plain
 * getter and setter with no checks, so any value, including null, is stored as given. The only
 * logic is isRetry, which spends a fixed budget of attempts held in retryNumber. setRetryNumber
 * can reset or preload that count. Because the class is Serializable, all of these fields are
 * saved and restored together by Java serialization.
 */
package com.belmetec.android.property;

import java.io.Serializable;

/**
 * Every field is mutable and nothing is synchronized, so callers that share one instance across
 * threads must coordinate access themselves.
 */
public class Query12306 implements Serializable {
	
	private String trainDate;     //订票日期   	
	private String trainNo;       //车次
	private String secretStr;     //票的秘钥       
	private String timeOut;       //查询秘钥过期时间
	private String startTime;     //出发时间    	 
	private String endTime;		  //到达时间
	private String from;          //出发站
	private String to;			  //到达站
	private String price;         //总价格
	private String leftTicket;    //余票信息
	private String no;            //车厢
	private String ypInfo;        //所选票上的信息
	private String passenger1;    //乘客信息
	private String passenger2;    //乘客信息
	private String sequenceNo;    //页面序列号
	private String appId;
	private String tranData;
	private String ecode;
	private String orderId;       //订单号
	private String ip;		      //userIp
	private String scode;
	private String validate;
	private String keys;
	private String transType; 	  //订单状态标识
	private String merSignMsg;
	private String keyCheckIsChange;
	/**
	 * There is no initializer, so mode is 0 until setMode is called.
	 */
	private int mode;			  //抢票方式
	/**
	 * Starting at 0 gives a new object exactly 20 successful isRetry calls.
	 */
	private int retryNumber = 0;        //重试次数   
	/**
	 * Defaults to 1 rather than 0, so an object whose payment type was never set still reports 1.
	 */
	private int payType = 1;	  //支付方式
	
	/**
	 * Leaves every String field null, so getters return null until the matching setter runs.
	 */
	public Query12306() {}
	
	public String getAppId() {
		return appId;
	}

	public String getEcode() {
		return ecode;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getFrom() {
		return from;
	}

	public String getIp() {
		return ip;
	}

	public String getKeyCheckIsChange() {
		return keyCheckIsChange;
	}

	public String getKeys() {
		return keys;
	}

	public String getLeftTicket() {
		return leftTicket;
	}

	public String getMerSignMsg() {
		return merSignMsg;
	}

	public int getMode() {
		return mode;
	}

	public String getNo() {
		return no;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPassenger1() {
		return passenger1;
	}

	public String getPassenger2() {
		return passenger2;
	}

	public int getPayType() {
		return payType;
	}

	public String getPrice() {
		return price;
	}

	public int getRetryNumber() {
		return retryNumber;
	}

	public String getScode() {
		return scode;
	}

	public String getSecretStr() {
		return secretStr;
	}

	public String getSequenceNo() {
		return sequenceNo;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getTimeOut() {
		return timeOut;
	}

	public String getTo() {
		return to;
	}

	public String getTrainDate() {
		return trainDate;
	}

	public String getTrainNo() {
		return trainNo;
	}

	public String getTranData() {
		return tranData;
	}

	public String getTransType() {
		return transType;
	}

	public String getValidate() {
		return validate;
	}

	public String getYpInfo() {
		return ypInfo;
	}

	//最多重试20次，每次调用计数加一
	public boolean isRetry(){
		// Checking before incrementing caps the count at 20. For example, with retryNumber at 19
		// the call returns true and leaves 20, and every later call returns false and leaves the
		// count at 20.
		if(retryNumber<20){
			retryNumber++;
			return true;
		} else {
			return false;
		}
	}
	
	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setEcode(String ecode) {
		this.ecode = ecode;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	public void setFrom(String from) {
		this.from = from;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setKeyCheckIsChange(String keyCheckIsChange) {
		this.keyCheckIsChange = keyCheckIsChange;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}

	public void setLeftTicket(String leftTicket) {
		this.leftTicket = leftTicket;
	}

	public void setMerSignMsg(String merSignMsg) {
		this.merSignMsg = merSignMsg;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	
	public void setPassenger1(String passenger1) {
		this.passenger1 = passenger1;
	}

	public void setPassenger2(String passenger2) {
		this.passenger2 = passenger2;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}
	
	
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Setting 0 restores the full budget of 20. Any value of 20 or more makes isRetry return false
	 * at once, and a negative value allows more than 20 attempts.
	 */
	public void setRetryNumber(int retryNumber) {
		this.retryNumber = retryNumber;
	}

	public void setScode(String scode) {
		this.scode = scode;
	}

	public void setSecretStr(String secretStr) {
		this.secretStr = secretStr;
	}

	public void setSequenceNo(String sequenceNo) {
		this.sequenceNo = sequenceNo;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setTimeOut(String timeOut) {
		this.timeOut = timeOut;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setTrainDate(String trainDate) {
		this.trainDate = trainDate;
	}

	public void setTrainNo(String trainNo) {
		this.trainNo = trainNo;
	}

	public void setTranData(String tranData) {
		this.tranData = tranData;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public void setValidate(String validate) {
		this.validate = validate;
	}

	public void setYpInfo(String ypInfo) {
		this.ypInfo = ypInfo;
	}
	
}
