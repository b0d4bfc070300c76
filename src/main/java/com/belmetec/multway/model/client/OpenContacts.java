/*
 * Contact model written field by field into requests and filled by setters from replies. flag and
 * type are ints, so an unset one goes out as 0.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

/**
 * 常用联系人；flag 为 1 的是默认联系人
 */
public class OpenContacts extends ClientModel {

    /**
     * Boxed, so a contact without an id is sent as null.
     */
    private Long id;
    private String name;
    private String tel;
    private int flag;
    private int type;

    /**
     * Used by Jackson on read; it leaves type at 0.
     */
    public OpenContacts() {
    }

    /** type：这次提交对联系人做的操作 */
    public OpenContacts(int type) {
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public int getFlag() {
        return flag;
    }

    public int getType() {
        return type;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setType(int type) {
        this.type = type;
    }
}
