/*
 * Treats the image code as accepted only when isStatus() holds and the data's result equals "1".
 */
package com.belmetec.multway.model.train;

/**
 * @Desc 检查图片验证码
 */
public class ValidateImgCodeResp extends BaseResp12306 {


    //验证码校验
    public boolean isValidateSuccess() {
        return isStatus() ? getData().getResult().equals("1") : false;
    }

}
