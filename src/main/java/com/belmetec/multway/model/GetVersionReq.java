/*
 * Request carrying an apptype, which defaults to 1, and a version number, which stays 0 unless
 * setVersion is called.
 */
package com.belmetec.multway.model;

public class GetVersionReq extends BaseReq {

    private int apptype = 1;

    private int version;

    public int getApptype() {
        return apptype;
    }

    public int getVersion() {
        return version;
    }

    public void setApptype(int apptype) {
        this.apptype = apptype;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
