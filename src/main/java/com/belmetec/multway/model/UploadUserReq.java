/*
 * Upload request carrying one channel user; the only constructor takes the user, so there is no
 * no-arg construction.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenUser;

/**
 * 上传用户（渠道用户）请求实体
 */
public class UploadUserReq extends BaseReq {

    private OpenUser user;

    public UploadUserReq(OpenUser user) {
        this.user = user;
    }

    public OpenUser getUser() {
        return user;
    }

    public void setUser(OpenUser user) {
        this.user = user;
    }
}
