/*
 * Request to save a passenger's identity document: holder name, passenger type, document type and
 * a document-info string. XStream names the root element saveBank, while Jackson maps bankInfo and
 * bankType to the keys bankinfo and banktype.
 */
package com.belmetec.multway.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 保存乘客信息请求实体
 */
@XStreamAlias("saveBank")
public class SaveBankUserReq extends BaseReq {

    @JsonProperty("bankinfo")
    private String bankInfo;// 证件信息，json格式字符串。多个用逗号(,)隔开
    @JsonProperty("banktype")
    private int bankType;   // 证件类型。1: 身份证; 2: 乘车证; 3: 准乘证; 4: 港、澳通行证; 5: 护照; 6: 其他
    private String name;    // 乘车人姓名
    /**
     * Both int codes default to 0, which lies outside either listed range, so an unset value is
     * detectable.
     */
    private int type;   // 乘车人类型。1: 成人; 2: 儿童; 3: 残疾军人; 4: 伤残民警

    public String getBankInfo() {
        return bankInfo;
    }

    public int getBankType() {
        return bankType;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setBankInfo(String bankInfo) {
        this.bankInfo = bankInfo;
    }

    public void setBankType(int bankType) {
        this.bankType = bankType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

}
