/*
 * Carries username, password and validateCode beside the inherited cookie. All are written by
 * field, so each one left unset is sent as JSON null. The endpoint name is Login12306.
 */
package com.belmetec.multway.model.train;

/**
 * 登录 12306
 */
public class Login12306Req extends BaseReq12306 {

    private String username;
    private String password;
    private String validateCode;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }
}
