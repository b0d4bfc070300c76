/*
 * Request listing plans. The list starts empty, so addPlan can append right away, and setPlans
 * replaces the list reference without copying it.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenPlan;

import java.util.ArrayList;
import java.util.List;

public class GetPlanInfoReq extends BaseReq {

    private List<OpenPlan> plans = new ArrayList<>();

    public void addPlan(OpenPlan plan) {
        plans.add(plan);
    }

    public List<OpenPlan> getPlans() {
        return plans;
    }

    public void setPlans(List<OpenPlan> plans) {
        this.plans = plans;
    }
}
