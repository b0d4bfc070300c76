/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.InitListener): told whether an
 * understander could be set up (0 = ready).
 */
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
