/*
 * When sent through TrainApi it posts to "12306/DeletePassenger12306", with idType, name and idNo
 * written beside the inherited cookie. Any field left unset goes out as null.
 */
package com.belmetec.multway.model.train;

/**
 * 删除 12306 上的常用乘客
 */
public class DeletePassenger12306Req extends BaseReq12306 {

    private String idType;
    private String name;
    private String idNo;

    public String getIdType() {
        return idType;
    }

    public String getName() {
        return name;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }
}
