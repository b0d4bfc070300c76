/*
 * Request for a verification code, carrying a mobile number, an integer type, an image code and a
 * uuid. XStream annotations write the image code as imgno and the uuid as userid.
 */
package com.belmetec.multway.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class GetVerificationCodeReq extends BaseReq {

    /**
     * XStream writes this field under the name imgno.
     */
    @XStreamAlias("imgno")
    private String imgCode;

    private String mobile;

    /**
     * Stays 0 unless setType is called.
     */
    private int type;

    /**
     * XStream writes this field under the name userid.
     */
    @XStreamAlias("userid")
    private String uuid;

    public String getImgCode() {
        return imgCode;
    }

    public String getMobile() {
        return mobile;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setImgCode(String imgCode) {
        this.imgCode = imgCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
