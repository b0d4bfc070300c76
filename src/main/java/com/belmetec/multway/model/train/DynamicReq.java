/*
 * Request that carries a single dynamic string on top of BaseReq12306.
 */
package com.belmetec.multway.model.train;

public class DynamicReq extends BaseReq12306{

	private String dynamic;

	public String getDynamic() {
		return dynamic;
	}

	public void setDynamic(String dynamic) {
		this.dynamic = dynamic;
	}
	
	
}
