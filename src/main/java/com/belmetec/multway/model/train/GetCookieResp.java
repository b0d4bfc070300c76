/*
 * Response with no fields beyond those inherited from BaseResp12306.
 */
package com.belmetec.multway.model.train;

public class GetCookieResp extends BaseResp12306 {

	
}
