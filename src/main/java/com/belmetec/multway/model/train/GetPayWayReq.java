/*
 * payForm is written as a nested JSON object, field by field, together with the cookie.
 */
package com.belmetec.multway.model.train;

/**
 * 支付方式：带上 payCheckNew 得到的支付表单
 */
public class GetPayWayReq extends BaseReq12306 {

    private PayForm payForm;

    public PayForm getPayForm() {
        return payForm;
    }

    public void setPayForm(PayForm payForm) {
        this.payForm = payForm;
    }
}
