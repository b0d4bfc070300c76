/*
 * Response with no fields beyond those inherited from BaseResp12306.
 */
package com.belmetec.multway.model.train;

public class InitNoCompleteResp extends BaseResp12306 {
	
}
