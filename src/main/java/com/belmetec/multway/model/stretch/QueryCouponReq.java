/*
 * Posted as QueryCoupon; state is an int, so leaving it unset sends 0.
 */
package com.belmetec.multway.model.stretch;

import com.belmetec.multway.model.BaseReq;

/**
 * 优惠券请求；state 0 为全部，1 为可用
 */
public class QueryCouponReq extends BaseReq {

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
