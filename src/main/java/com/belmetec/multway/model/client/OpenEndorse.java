package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

import java.util.List;

/**
 * 
 * <p>
 * 描述 (实体):航线/航班信息
 * </p>
 */
public class OpenEndorse extends ClientModel {

	/** 飞机公司 */
	private String aircompany;
	/** 飞机公司中文名 */
	private String aircompanyName;
	/** 航线 */
	private String airline;
	/** 机型 */
	private String airplaneSize;
	/** 机型名 */
	private String airplaneType;
	/** 机场建设费 */
	private int airportFee;
	/** 预计到达时间 */
	private long arriveTime;
	/**
	 * 是否可订票（飞机示例）：true/false 1，是；0，否 
	 * 是否可购票（火车示例）: Y/N
	 */
	private boolean bookable;
	/** 飞行天数(不跨天?) */
	private int ddays;
	/** 准点率 */
	private double delay;
	/** 预计起飞时间 */
	private long departTime;
	/** 飞行距离 */
	private int distance;
	/** 用时/时长 */
	private int duration;
	/** 目的地车站名称 */
	private String endStation;
	/**
	 * endStationCode is independent of toCode. Setting one does not fill the other.
	 */
	private String endStationCode;
	/** 始发地城市 */
	private String fromCity;
	/** 始发地机场代码(飞机)/出发地车站代码(火车) */
	private String fromCode;
	/**
	 * 始发地机场id(飞机)/电报代码(火车) 
	 */
	private String fromId;
	/**
	 * 始发地机场名称(飞机)/出发地车站名称(火车) 
	 */
	private String fromName;
	/** 始发地航站楼 */
	private String fromTerm;
	/** 机场燃油费 */
	private int fuelFee;
	/** 机场燃油费 */
	private int fuelFeeCHD;
	/** 机场燃油费-- */
	private int fuelFeeINF;
	/** 是否有票 */
	private boolean hasTickets;
	/** 是否勾选 */
	private boolean isChecked;
	/** 是否有餐食 */
	private String meal;
	/** 机票舱位类型集合 */
	private List<OpenSeat> seats;
	/**
	 * 是否是共享航班(飞机)
	 */
	private int share;
	/** 代码共享实际承运公司代码-- */
	private String shareCarrier;
	/** 代码共享实际承运公司名称 */
	private String shareCarrierName;
	/** 代码共享航班号 */
	private String shareNo;
	/** 飞机信息来源 */
	private String source;
	/** 航班状态(分别有:计划中/飞行中/已到达/延误中)-- */
	private int state;
	/** 是否经停(飞机) */
	private boolean stop;
	/** 经停时间(火车)/经停站分享信息(飞机)空格分割 */
	private String stopTimes;
	/** 到达地城市 */
	private String toCity;
	/** 到达地机场代码(飞机)/目的地车站代码(火车) */
	private String toCode;
	/**
	 * 到达地机场id(飞机)/电报代码(火车) 
	 */
	private String toId;
	/**
	 * 到达地机场名称(飞机)/目的地车站名称(火车) 
	 */
	private String toName;
	/** 到达地航站楼 */
	private String toTerm;
	/** 火车-车次 */
	private String trainNo;
	/** 火车-车次类型 */
	private String trainType;
	/**
	 * 飞机:票供应商id(票来源id) 
	 * 火车:票供应动渠道 
	 */
	private String vendorId;
	/** Y舱飞机折扣价/火车-二等座票面价 */
	private double yPrice;

	/**
	 * Primitive fields default to 0 or false. An unset bookable, hasTickets or stop reads as
	 * false, and an unset fee reads as 0, with no way to tell that from a real 0.
	 */
	public OpenEndorse() {
		
	}
	
	public String getAircompany() {
		return aircompany;
	}

	public String getAircompanyName() {
		return aircompanyName;
	}

	public String getAirline() {
		return airline;
	}

	public String getAirplaneSize() {
		return airplaneSize;
	}

	public String getAirplaneType() {
		return airplaneType;
	}

	public int getAirportFee() {
		return airportFee;
	}

	/**
	 * Stored as a raw long. No unit or time-zone conversion happens in this class.
	 */
	public long getArriveTime() {
		return arriveTime;
	}

	/**
	 * @return the bookable
	 */
	public boolean isBookable() {
		return bookable;
	}

	public int getDdays() {
		return ddays;
	}

	public double getDelay() {
		return delay;
	}

	public long getDepartTime() {
		return departTime;
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}

	public String getEndStation() {
		return endStation;
	}

	public String getEndStationCode() {
		return endStationCode;
	}

	public String getFromCity() {
		return fromCity;
	}

	/**
	 * Flight and train records share the from/to fields with different meanings. The class has no
	 * type flag, so readers must infer the kind from which fields are filled, such as trainNo or
	 * aircompany.
	 */
	public String getFromCode() {
		return fromCode;
	}

	public String getFromId() {
		return fromId;
	}

	public String getFromName() {
		return fromName;
	}

	public String getFromTerm() {
		return fromTerm;
	}

	public int getFuelFee() {
		return fuelFee;
	}

	/**
	 * All three fuel fees are ints here, while OpenFlight keeps the child fee as a String.
	 */
	public int getFuelFeeCHD() {
		return fuelFeeCHD;
	}

	public int getFuelFeeINF() {
		return fuelFeeINF;
	}

	/**
	 * @return the 是否有票
	 */
	public boolean isHasTickets() {
		// The accessor isHasTickets gives the bean property name "hasTickets".
		return hasTickets;
	}

	/**
	 * @return the 是否勾选
	 */
	public boolean isChecked() {
		// The field is isChecked, but the accessors are isChecked/setChecked, so JavaBeans tools
		// see the property as "checked".
		return isChecked;
	}

	public String getMeal() {
		return meal;
	}

	/**
	 * setSeats stores the caller's list reference as is. The value is null until set.
	 */
	public List<OpenSeat> getSeats() {
		return seats;
	}

	/**
	 * share is an int here, while OpenFlight stores the same flag as a boolean. Values other than
	 * 0 or 1 pass through unchecked.
	 */
	public int getShare() {
		return share;
	}

	public String getShareCarrier() {
		return shareCarrier;
	}

	public String getShareCarrierName() {
		return shareCarrierName;
	}

	public String getShareNo() {
		return shareNo;
	}

	public String getSource() {
		return source;
	}

	/**
	 * @return the 状态
	 */
	public int getState() {
		// The four listed flight states have no int codes defined here. An unset state reads 0.
		return state;
	}

	/**
	 * @return the 是否经停(飞机)
	 */
	public boolean isStop() {
		return stop;
	}

	/**
	 * Kept as one space-separated string, so callers split it themselves.
	 */
	public String getStopTimes() {
		return stopTimes;
	}

	public String getToCity() {
		return toCity;
	}

	public String getToCode() {
		return toCode;
	}

	public String getToId() {
		return toId;
	}

	/**
	 * @return the 到达地机场名称(飞机)/目的地车站名称(火车) 
	 */
	public String getToName() {
		return toName;
	}

	public String getToTerm() {
		return toTerm;
	}

	/**
	 * @return the 车次(火车)
	 */
	public String getTrainNo() {
		return trainNo;
	}

	/**
	 * @return the 车次类型(火车)
	 */
	public String getTrainType() {
		return trainType;
	}

	/**
	 * @return the 票供应商id
	 */
	public String getVendorId() {
		return vendorId;
	}

	/**
	 * @return the Y舱飞机折扣价/火车二等座票面价
	 */
	public double getYPrice() {
		// The accessor name getYPrice does not spell yPrice, and there is no annotation here.
		// Tools that derive names from accessors may not use the key "yPrice", which OpenFlight
		// fixes explicitly.
		return yPrice;
	}

	/**
	 * @param aircompany the 飞机公司 to set
	 */
	public void setAircompany(String aircompany) {
		this.aircompany = aircompany;
	}

	/**
	 * @param aircompanyName the 飞机公司中文名 to set
	 */
	public void setAircompanyName(String aircompanyName) {
		this.aircompanyName = aircompanyName;
	}

	/**
	 * @param airline the 航线 to set
	 */
	public void setAirline(String airline) {
		this.airline = airline;
	}

	/**
	 * @param airplaneSize the  机型 to set
	 */
	public void setAirplaneSize(String airplaneSize) {
		this.airplaneSize = airplaneSize;
	}

	/**
	 * @param airplaneType the 机型名 to set
	 */
	public void setAirplaneType(String airplaneType) {
		this.airplaneType = airplaneType;
	}

	/**
	 * @param airportFee the 机场建设费 to set
	 */
	public void setAirportFee(int airportFee) {
		this.airportFee = airportFee;
	}

	/**
	 * @param arriveTime the 预计到达时间 to set
	 */
	public void setArriveTime(long arriveTime) {
		this.arriveTime = arriveTime;
	}

	/**
	 * @param bookable the bookable to set
	 */
	public void setBookable(boolean bookable) {
		// Only a boolean is stored. A source sending 1/0 for flights or Y/N for trains, as the
		// field note describes, must be converted before this call.
		this.bookable = bookable;
	}

	/**
	 * @param isChecked the isChecked to set
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * @param ddays the 飞行天数(不跨天?) to set
	 */
	public void setDdays(int ddays) {
		this.ddays = ddays;
	}

	/**
	 * @param delay the 准点率 to set
	 */
	public void setDelay(double delay) {
		this.delay = delay;
	}

	/**
	 * @param departTime the 预计起飞时间 to set
	 */
	public void setDepartTime(long departTime) {
		this.departTime = departTime;
	}

	/**
	 * @param distance the 飞行距离 to set
	 */
	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * @param duration the 用时/时长 to set
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * @param endStation the 目的地车站名称 to set
	 */
	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}

	/**
	 * @param endStationCode the endStationCode to set
	 */
	public void setEndStationCode(String endStationCode) {
		this.endStationCode = endStationCode;
	}

	/**
	 * @param fromCity the 始发地城市 to set
	 */
	public void setFromCity(String fromCity) {
		this.fromCity = fromCity;
	}

	/**
	 * @param fromCode the 始发地机场代码(飞机)/出发地车站代码(火车) to set
	 */
	public void setFromCode(String fromCode) {
		this.fromCode = fromCode;
	}

	/**
	 * @param fromId the fromId to set
	 */
	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	/**
	 * @param fromName the fromName to set
	 */
	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	/**
	 * @param fromTerm the 始发地航站楼 to set
	 */
	public void setFromTerm(String fromTerm) {
		this.fromTerm = fromTerm;
	}

	/**
	 * @param fuelFee the 机场燃油费 to set
	 */
	public void setFuelFee(int fuelFee) {
		this.fuelFee = fuelFee;
	}

	/**
	 * @param fuelFeeCHD the 机场燃油费 to set
	 */
	public void setFuelFeeCHD(int fuelFeeCHD) {
		this.fuelFeeCHD = fuelFeeCHD;
	}

	/**
	 * @param fuelFeeINF the 机场燃油费-- to set
	 */
	public void setFuelFeeINF(int fuelFeeINF) {
		this.fuelFeeINF = fuelFeeINF;
	}

	/**
	 * @param hasTickets the hasTickets to set
	 */
	public void setHasTickets(boolean hasTickets) {
		this.hasTickets = hasTickets;
	}

	/**
	 * @param meal the 是否有餐食 to set
	 */
	public void setMeal(String meal) {
		this.meal = meal;
	}

	/**
	 * @param seats the 机票舱位类型集合 to set
	 */
	public void setSeats(List<OpenSeat> seats) {
		this.seats = seats;
	}

	/**
	 * @param share the 是否是共享航班 to set
	 */
	public void setShare(int share) {
		this.share = share;
	}

	/**
	 * @param shareCarrier the 代码共享实际承运公司代码-- to set
	 */
	public void setShareCarrier(String shareCarrier) {
		this.shareCarrier = shareCarrier;
	}

	/**
	 * @param shareCarrierName the 代码共享实际承运公司名称 to set
	 */
	public void setShareCarrierName(String shareCarrierName) {
		this.shareCarrierName = shareCarrierName;
	}

	/**
	 * @param shareNo the 代码共享航班号 to set
	 */
	public void setShareNo(String shareNo) {
		this.shareNo = shareNo;
	}

	/**
	 * @param source the 飞机信息来源 to set
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * @param state the 航班状态 to set
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * @param stop the 是否经停(飞机) to set
	 */
	public void setStop(boolean stop) {
		this.stop = stop;
	}

	/**
	 * @param stopTimes the 经停时间(火车)/经停站分享信息(飞机)空格分割 to set
	 */
	public void setStopTimes(String stopTimes) {
		this.stopTimes = stopTimes;
	}

	/**
	 * @param toCity the 到达地城市 to set
	 */
	public void setToCity(String toCity) {
		this.toCity = toCity;
	}

	/**
	 * @param toCode the 到达地机场代码(飞机)/目的地车站代码(火车) to set
	 */
	public void setToCode(String toCode) {
		this.toCode = toCode;
	}

	/**
	 * @param toId the toId to set
	 */
	public void setToId(String toId) {
		this.toId = toId;
	}

	/**
	 * @param toName the 到达地机场名称(飞机)/目的地车站名称(火车) to set
	 */
	public void setToName(String toName) {
		this.toName = toName;
	}

	/**
	 * @param toTerm the 到达地航站楼 to set
	 */
	public void setToTerm(String toTerm) {
		this.toTerm = toTerm;
	}

	/**
	 * @param trainNo the 车次(火车) to set
	 */
	public void setTrainNo(String trainNo) {
		this.trainNo = trainNo;
	}

	/**
	 * @param trainType the 车次类型(火车) to set
	 */
	public void setTrainType(String trainType) {
		this.trainType = trainType;
	}

	/**
	 * @param vendorId the 票供应商id to set
	 */
	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	/**
	 * @param yPrice the Y舱飞机折扣价/火车二等座票面价 to set
	 */
	public void setYPrice(double yPrice) {
		this.yPrice = yPrice;
	}

}
