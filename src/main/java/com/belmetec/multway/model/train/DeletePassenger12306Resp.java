/*
 * Passenger-deletion response whose getPassengerState yields TrainData's message when status is
 * true and flag is false, and null otherwise.
 */
package com.belmetec.multway.model.train;

public class DeletePassenger12306Resp extends BaseResp12306 {

	public String getPassengerState() {
		String exp = null;
		try {
			if(isStatus()){
				TrainData data = getData();
				// A null data with status true throws here; the catch below prints it and the
				// method returns null.
				if(!data.isFlag()){
					exp = data.getMessage() ;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exp;
	}
	
	
}
