/*
 * Query request holding SCode, ECode and date, plus an action that starts as "leftTicket/queryA"
 * and setAction can replace.
 */
package com.belmetec.multway.model.train;

public class QueryTrainReq extends BaseReq12306{
	
	/* url后缀 */
	private String action = "leftTicket/queryA";
	
	/* 起始站编号 */
	private String SCode;
	
	private String ECode;
	
	private String date;
	
	public String getAction()
	{
		return action;
	}
	
	public String getDate() {
		return date;
	}

	public String getECode() {
		return ECode;
	}

	public String getSCode() {
		return SCode;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * The parameter eCode differs in case from the field ECode, so the unqualified assignment
	 * targets the field.
	 */
	public void setECode(String eCode) {
		ECode = eCode;
	}

	public void setSCode(String sCode) {
		SCode = sCode;
	}

}
