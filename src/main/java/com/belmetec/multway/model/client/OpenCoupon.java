package com.belmetec.multway.model.client;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.ClientModel;
import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 描述 (实体):优惠券信息
 */
public class OpenCoupon extends ClientModel {

	/**
	 * The "isfirst" key is fixed for both XStream and Jackson, so it does not depend on the
	 * isFirst()/setFirst accessor names.
	 */
	@XStreamAlias("isfirst")
	@JsonProperty("isfirst")
	private boolean isFirst;
	/**
	 * The creation time uses a different key per format: "time" in XML and "createtime" in JSON.
	 */
	@XStreamAlias("time")
	@JsonProperty("createtime")
	private String createTime;// 创建时间
	@XStreamAlias("coucode")
	private String code;// 优惠券码
	/**
	 * coupCode carries the "coucode" key for JSON. In XML that element fills code above, as
	 * "couprice" does below.
	 */
	@JsonProperty("coucode")
	private String coupCode;
	/**
	 * In XML the "couprice" element fills this double. In JSON that key fills the int coupPrice
	 * below, so the two formats populate different fields.
	 */
	@XStreamAlias("couprice")
	private double price;// 价值
	@JsonProperty("couprice")
	private int coupPrice;// 优惠价格
	private double money;// 最低消费
	private String remakes;// 有效区间
	/**
	 * etime and stime are both strings, and nothing checks their order.
	 */
	private String etime;// 有效期
	private String stime;// 有效期
	/**
	 * type and state are raw ints whose codes are not defined here. An unset value reads as 0.
	 */
	private int type;// 适用类型
	@JsonProperty("usedtime")
	private String usedTime;// 使用到达日期
	private int state;// 状态

	/** @return the 优惠券码 */

	public String getCode() {
		return code;
	}

	public String getCoupCode() {
		return coupCode;
	}

	public int getCoupPrice() {
		return coupPrice;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getEtime() {
		return etime;
	}

	public double getMoney() {
		return money;
	}

	public double getPrice() {
		return price;
	}

	public String getRemakes() {
		return remakes;
	}

	/** @return the 状态 */

	public int getState() {
		return state;
	}

	public String getStime() {
		return stime;
	}

	/** @return the 适用类型 */

	public int getType() {
		return type;
	}

	/** @return the 使用到达日期 */

	public String getUsedTime() {
		return usedTime;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCoupCode(String coupCode) {
		this.coupCode = coupCode;
	}

	public void setCoupPrice(int coupPrice) {
		this.coupPrice = coupPrice;
	}

	/** @param createTime 创建时间 */

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setRemakes(String remakes) {
		this.remakes = remakes;
	}

	/** @param state state to set */

	public void setState(int state) {
		this.state = state;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	/** @param type type to set */

	public void setType(int type) {
		this.type = type;
	}

	/** @param usedTime usedTime to set */

	public void setUsedTime(String usedTime) {
		this.usedTime = usedTime;
	}

}
