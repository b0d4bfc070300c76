/*
 * Response to a payment-link request, adding the returned order details to whatever BaseResp
 * carries.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenPayOrder;

/**
 * 获取支付链接响应实体
 */
public class PayLinkResp extends BaseResp {

    private OpenPayOrder order; // 订单信息

    public OpenPayOrder getOrder() {
        return order;
    }

    public void setOrder(OpenPayOrder order) {
        this.order = order;
    }

}
