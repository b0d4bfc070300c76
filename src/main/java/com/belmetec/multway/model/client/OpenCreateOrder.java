/*
 * Holds a created order as returned in a reply. id and createTime are kept as strings exactly as
 * sent, and price is a double that reads as 0.0 when absent.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

/**
 * 新建的订单：订单号、创建时间、金额
 */
public class OpenCreateOrder extends ClientModel {

    private String id;
    private String createTime;
    private double price;

    public String getId() {
        return id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public double getPrice() {
        return price;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
