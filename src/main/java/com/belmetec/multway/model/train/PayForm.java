/*
 * Holds the values of a payment redirect form as eight String fields, each with a plain getter and
 * setter and no checks or derived values.
 */
package com.belmetec.multway.model.train;

import com.belmetec.multway.model.ClientModel;

/**
 * 跳转至支付form
 */
public class PayForm extends ClientModel {
	
	private String appId;
	
	/**
	 * Stored as given; nothing here checks that epayurl is a well-formed URL.
	 */
	private String epayurl;
	
	private String interfaceName;
	
	private String interfaceVersion;
	
	/**
	 * merSignMsg and tranData are kept as opaque text; no signing, encoding or verification
	 * happens in this class, so they must be set already in final form.
	 */
	private String merSignMsg;
	
	private String payOrderId;
	
	private String tranData;
	
	private String transType;

	public String getAppId() {
		return appId;
	}

	public String getEpayurl() {
		return epayurl;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public String getInterfaceVersion() {
		return interfaceVersion;
	}

	public String getMerSignMsg() {
		return merSignMsg;
	}

	public String getPayOrderId() {
		return payOrderId;
	}

	public String getTranData() {
		return tranData;
	}

	public String getTransType() {
		return transType;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setEpayurl(String epayurl) {
		this.epayurl = epayurl;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public void setInterfaceVersion(String interfaceVersion) {
		this.interfaceVersion = interfaceVersion;
	}

	public void setMerSignMsg(String merSignMsg) {
		this.merSignMsg = merSignMsg;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}

	public void setTranData(String tranData) {
		this.tranData = tranData;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}
	
}
