/*
 * Holds two integers of flight-status statistics, a total and a type code, read and written
 * through plain accessors.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

/**
 * 
 * <p>
 * 描述 (实体):航班-航班信息-航班动态（统计数据）
 * </p>
 */
public class OpenLaudInfo extends ClientModel {

	/** 总数 */
	private int toTal;
	/** 平均计划起飞时间/平均计划落地时间 */
	private int type;

	public int getToTal() {
		return toTal;
	}

	public int getType() {
		return type;
	}

	public void setToTal(int toTal) {
		this.toTal = toTal;
	}

	/**
	 * Any int is accepted; the code does not limit which type values are allowed.
	 */
	public void setType(int type) {
		this.type = type;
	}

}
