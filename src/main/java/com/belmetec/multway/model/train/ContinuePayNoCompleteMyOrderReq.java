/*
 * Request that names one incomplete order by its sequenceNo string, on top of BaseReq12306.
 */
package com.belmetec.multway.model.train;

public class ContinuePayNoCompleteMyOrderReq extends BaseReq12306 {

	private String sequenceNo;

	public String getSequenceNo() {
		return sequenceNo;
	}

	public void setSequenceNo(String sequenceNo) {
		this.sequenceNo = sequenceNo;
	}

}
