/*
 * Holds a payment-link request's gateway mode, order id and payment type as plain bean fields on
 * top of BaseReq.
 */
package com.belmetec.multway.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 获取支付链接请求实体
 */
public class PayLinkReq extends BaseReq {

    private int mode = 2;   // 选择网关的类型。默认是2：微信支付

    /**
     * XStream maps this field to the element orderid, and type below to ptype.
     */
    @XStreamAlias("orderid")
    private String orderId; // 订单号

    @XStreamAlias("ptype")
    private int type;   // 支付类型：1：支付宝；2：微信支付；3：电子钱包；4：掌上生活(*微信支付二维码除外)

    public int getMode() {
        return mode;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getType() {
        return type;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setType(int type) {
        this.type = type;
    }

}
