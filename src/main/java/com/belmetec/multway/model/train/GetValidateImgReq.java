/*
 * Posted as GetValidateImg; type is an int, so an unset one sends 0.
 */
package com.belmetec.multway.model.train;

/**
 * 12306 图片验证码；type 1 为登录，2 为下单
 */
public class GetValidateImgReq extends BaseReq12306 {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
