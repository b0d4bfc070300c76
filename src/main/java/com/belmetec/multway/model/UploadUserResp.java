/*
 * Response to a user upload, returning the user object sent back.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenUser;

/**
 * 上传用户（渠道用户）响应实体
 */
public class UploadUserResp extends BaseResp {

    private OpenUser user;

    public OpenUser getUser() {
        return user;
    }

    public void setUser(OpenUser user) {
        this.user = user;
    }
}
