/*
 * Answer to CheckOrderInfoReq, found by name. passenger1 and passenger2 are read through their
 * setters and stay null when the reply lacks them.
 */
package com.belmetec.multway.model.train;

/**
 * 检查订单信息：提交排队要用的乘客串（data.submitStatus 为检查结果）
 */
public class CheckOrderInfoResp extends BaseResp12306 {

    private String passenger1;
    private String passenger2;

    public String getPassenger1() {
        return passenger1;
    }

    public String getPassenger2() {
        return passenger2;
    }

    public void setPassenger1(String passenger1) {
        this.passenger1 = passenger1;
    }

    public void setPassenger2(String passenger2) {
        this.passenger2 = passenger2;
    }
}
