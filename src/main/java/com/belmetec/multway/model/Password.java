/*
 * Although type has no getter, ApiSender's field-based writer still sends it.
 */
package com.belmetec.multway.model;

/**
 * 注册与修改密码请求的基类
 */
public class Password extends BaseReq {

    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
