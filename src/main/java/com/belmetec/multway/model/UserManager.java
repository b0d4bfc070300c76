/*
 * Common parent of the passenger and contact request models.
 */
package com.belmetec.multway.model;

/**
 * 所有乘机人和常用联系人请求的基类
 */
public class UserManager extends BaseReq {

	public UserManager() {
		super();
	}

}
