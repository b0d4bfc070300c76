/*
 * Login response whose getLoginState returns the first message when status is true, and null
 * otherwise.
 */
package com.belmetec.multway.model.train;

public class Login12306Resp extends BaseResp12306 {

	public String getLoginState() {
		try {
			if (isStatus()) {
				if (getMessages().size() > 0) {
					return getMessages().get(0);
				}
			}
		} catch (Exception e) {
			// A null messages list ends up here, so the method then returns null.
			e.printStackTrace();
		}
		return null;
	}
	
}
