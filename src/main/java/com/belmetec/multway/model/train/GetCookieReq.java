/*
 * Request with no fields, extending BaseReq directly rather than BaseReq12306.
 */
package com.belmetec.multway.model.train;

import com.belmetec.multway.model.BaseReq;

public class GetCookieReq extends BaseReq {

	
}
