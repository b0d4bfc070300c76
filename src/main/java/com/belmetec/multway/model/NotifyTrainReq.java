/*
 * Request carrying an order id and an OrderDTODataList. Both stay null until their setters are
 * called.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.train.OrderDTODataList;

public class NotifyTrainReq extends BaseReq {

    private OrderDTODataList orderDTODataList;

    private String orderId;

    public OrderDTODataList getOrderDTODataList() {
        return orderDTODataList;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderDTODataList(OrderDTODataList orderDTODataList) {
        this.orderDTODataList = orderDTODataList;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
