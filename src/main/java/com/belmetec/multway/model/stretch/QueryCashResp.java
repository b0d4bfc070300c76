/*
 * Found by name for a QueryCashReq in the same package; a missing price reads as 0.0.
 */
package com.belmetec.multway.model.stretch;

import com.belmetec.multway.model.BaseResp;

/**
 * 钱包余额
 */
public class QueryCashResp extends BaseResp {

    private double price;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
