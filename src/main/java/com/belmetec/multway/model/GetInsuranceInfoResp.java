/*
 * Response holding one OpenInsurance value, which stays null until setInsurance is called.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenInsurance;

public class GetInsuranceInfoResp extends BaseResp {

    private OpenInsurance insurance;

    public OpenInsurance getInsurance() {
        return insurance;
    }

    public void setInsurance(OpenInsurance insurance) {
        this.insurance = insurance;
    }
}
