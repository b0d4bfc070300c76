/*
 * Request with no fields beyond those inherited from BaseReq12306.
 */
package com.belmetec.multway.model.train;

public class InitDoReq extends BaseReq12306{

	
}
