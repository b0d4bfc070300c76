/*
 * Response with no fields of its own; callers read only inherited BaseResp state.
 */
package com.belmetec.multway.model.stretch;

import com.belmetec.multway.model.BaseResp;

public class PostalCashResp extends BaseResp {

	
}
