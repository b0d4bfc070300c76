/*
 * flag is an int, so a flag that was never set is sent as 0, which is neither of the values 1 or
 * 2.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

/**
 * 票据寄送：flag 1 不寄送，2 寄到所选地址，content 为备注
 */
public class OpenDelivery extends ClientModel {

    private int flag;
    private String content;

    public int getFlag() {
        return flag;
    }

    public String getContent() {
        return content;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
