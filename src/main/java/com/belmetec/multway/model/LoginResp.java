/*
 * Response carrying one OpenUser, which stays null until setUser fills it.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenUser;

public class LoginResp extends BaseResp {

    private OpenUser user;

    public OpenUser getUser() {
        return user;
    }

    public void setUser(OpenUser user) {
        this.user = user;
    }
}
