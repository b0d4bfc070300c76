/*
 * Adds a newpwd string on top of Password; its accessors are spelled NewPwd.
 */
package com.belmetec.multway.model;

public class ModifyPwdReq extends Password {

    private String newpwd;

    public String getNewPwd() {
        return newpwd;
    }

    public void setNewPwd(String newpwd) {
        this.newpwd = newpwd;
    }
}
