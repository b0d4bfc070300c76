/*
 * Request carrying one OpenInsurance value. The value is stored in a field named trip but is
 * reached through getInsurance and setInsurance.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenInsurance;

public class GetInsuranceInfoReq extends BaseReq {

    private OpenInsurance trip;

    public OpenInsurance getInsurance() {
        return trip;
    }

    public void setInsurance(OpenInsurance trip) {
        this.trip = trip;
    }
}
