/*
 * Request that carries a user-typed image verification code, fixed at construction, plus a keys
 * value set afterwards, sent on top of the BaseReq12306 base.
 */
package com.belmetec.multway.model.train;

/**
 * @Desc 提交图片验证码
 */
public class ValidateImgCodeReq extends BaseReq12306 {

    private String keys;
    private String validateCode;

    public ValidateImgCodeReq(String validateCode) {
        this.validateCode = validateCode;
    }

    public String getKeys() {
        return keys;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }
}
