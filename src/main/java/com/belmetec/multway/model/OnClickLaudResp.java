/*
 * Response carrying one OpenLaudInfo, which stays null until setLaudInfo is called.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenLaudInfo;

public class OnClickLaudResp extends BaseResp {

    private OpenLaudInfo laudInfo;

    public OpenLaudInfo getLaudInfo() {
        return laudInfo;
    }

    public void setLaudInfo(OpenLaudInfo laudInfo) {
        this.laudInfo = laudInfo;
    }
}
