/*
 * Request carrying a planId string and an integer type, which stays 0 unless setType is called.
 */
package com.belmetec.multway.model;

public class OnClickLaudReq extends BaseReq {

    private String planId;

    private int type;

    public String getPlanId() {
        return planId;
    }

    public int getType() {
        return type;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
