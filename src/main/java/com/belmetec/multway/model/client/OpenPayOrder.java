/*
 * Holds the pay string read from a reply; it is null when the reply leaves it out.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

/**
 * 订单的支付页地址
 */
public class OpenPayOrder extends ClientModel {

    private String pay;

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }
}
