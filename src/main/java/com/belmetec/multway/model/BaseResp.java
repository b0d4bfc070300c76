/*
 * Base for response models, holding a result code, a message and an optional positional parameter
 * list. code starts at -1, so a response whose code was never set does not count as a success.
 */
package com.belmetec.multway.model;

import java.util.List;

public class BaseResp extends ClientModel {

    private int code = -1;

    private String msg;

    private List<Object> positionParams;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Throws if positionParams was never set or position is out of range. The cast is unchecked,
     * so a wrong T fails only at the caller's assignment.
     */
    public <T> T getPositionParams(int position) {
        return (T) positionParams.get(position);
    }

    /**
     * With the default -1 this returns false; only an explicit code of 0 returns true.
     */
    public boolean isSuccess() {
        return getCode() == 0;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPositionParams(List<Object> positionParams) {
        this.positionParams = positionParams;
    }
}
