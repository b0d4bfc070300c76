/*
 * Response holding a list of plans and a responsetime string. The string is kept exactly as
 * received and never parsed here.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenPlan;

import java.util.List;

public class GetPlanInfoResp extends BaseResp {

    private String responsetime;

    private List<OpenPlan> plans;

    public List<OpenPlan> getPlans() {
        return plans;
    }

    public String getResponsetime() {
        return responsetime;
    }

    public void setPlans(List<OpenPlan> plans) {
        this.plans = plans;
    }

    public void setResponsetime(String responsetime) {
        this.responsetime = responsetime;
    }
}
