/*
 * Save-passenger response returning the stored document info as a raw string, mapped from the JSON
 * key bankinfo.
 */
package com.belmetec.multway.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 保存乘客信息响应实体
 */
public class SaveBankUserResp extends BaseResp {

    @JsonProperty("bankinfo")
    private String bankInfo;    // 证件信息

    public String getBankInfo() {
        return bankInfo;
    }

    public void setBankInfo(String bankInfo) {
        this.bankInfo = bankInfo;
    }

}
