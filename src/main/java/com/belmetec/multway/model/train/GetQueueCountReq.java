/*
 * Queue-count request that describes one train and seat: from and to station codes, train code and
 * number, travel date, seat type, plus keys, leftTicket and trainLocation. All are strings passed
 * through untouched, and none is checked for format or presence, so an unset field is simply sent
 * as null.
 */
package com.belmetec.multway.model.train;

public class GetQueueCountReq extends BaseReq12306 {

	private String fromStationTelecode;
    private String keys;
    /**
     * Same name as the leftTicket fields on InitDoResp and ConfirmSingleForQueueReq, though
     * nothing here ties the values together.
     */
    private String leftTicket;
    private String seatType;
    private String stationTrainCode;
    private String toStationTelecode;
    /**
     * Stored as given; no date layout is enforced.
     */
    private String trainDate;
    /**
     * Also present on ConfirmSingleForQueueReq; each class keeps its own copy.
     */
    private String trainLocation;
    private String trainNo;

	
	public String getFromStationTelecode() {
		return fromStationTelecode;
	}

	public String getKeys() {
		return keys;
	}

	public String getLeftTicket() {
		return leftTicket;
	}

	public String getSeatType() {
		return seatType;
	}

	public String getStationTrainCode() {
		return stationTrainCode;
	}

	public String getToStationTelecode() {
		return toStationTelecode;
	}

	public String getTrainDate() {
		return trainDate;
	}

	public String getTrainLocation() {
		return trainLocation;
	}

	public String getTrainNo() {
		return trainNo;
	}

	public void setFromStationTelecode(String fromStationTelecode) {
		this.fromStationTelecode = fromStationTelecode;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}

	public void setLeftTicket(String leftTicket) {
		this.leftTicket = leftTicket;
	}

	public void setSeatType(String seatType) {
		this.seatType = seatType;
	}

	public void setStationTrainCode(String stationTrainCode) {
		this.stationTrainCode = stationTrainCode;
	}

	public void setToStationTelecode(String toStationTelecode) {
		this.toStationTelecode = toStationTelecode;
	}

	public void setTrainDate(String trainDate) {
		this.trainDate = trainDate;
	}

	public void setTrainLocation(String trainLocation) {
		this.trainLocation = trainLocation;
	}

	public void setTrainNo(String trainNo) {
		this.trainNo = trainNo;
	}
	
}
