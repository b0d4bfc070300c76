/*
 * Response with no fields beyond those inherited from BaseResp12306.
 */
package com.belmetec.multway.model.train;

public class AddPassenger12306Resp extends BaseResp12306 {

	
}
