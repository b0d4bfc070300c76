/*
 * Base for train requests. Its cookie is written with every subclass's fields, as JSON null when
 * unset.
 */
package com.belmetec.multway.model.train;

import com.belmetec.multway.model.BaseReq;

/**
 * 12306 请求的基类：带上登录 12306 得到的 cookie
 */
public class BaseReq12306 extends BaseReq {

    private String cookie;

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
