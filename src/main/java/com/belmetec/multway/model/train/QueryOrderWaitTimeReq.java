/*
 * Posted as QueryOrderWaitTime, with keys written as one string beside the cookie.
 */
package com.belmetec.multway.model.train;

/**
 * 排队等待出票的结果
 */
public class QueryOrderWaitTimeReq extends BaseReq12306 {

    private String keys;

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }
}
