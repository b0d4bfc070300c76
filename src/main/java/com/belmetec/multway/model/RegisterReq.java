/*
 * Registration request built on Password, with its type set to 1 at construction.
 */
package com.belmetec.multway.model;

/**
 * 注册请求实体
 */
public class RegisterReq extends Password {

    public RegisterReq() {
        setType(1);
    }

}
