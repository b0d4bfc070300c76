/*
 * Request that adds no fields, sending only what BaseReq already carries.
 */
package com.belmetec.multway.model.stretch;

import com.belmetec.multway.model.BaseReq;

public class QueryCashReq extends BaseReq {

	
}
