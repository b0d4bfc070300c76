package com.belmetec.multway.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 搜索乘客信息请求实体
 */
public class SearchBankUserReq extends BaseReq {

    /**
     * Defaults to 1, so a search without an explicit type uses the first listed code.
     */
    @JsonProperty("banktype")
    private int bankType = 1;   // 证件类型。1: 身份证; 2: 乘车证; 3: 准乘证; 4: 港、澳通行证; 5: 护照; 6: 其他

    public int getBankType() {
        return bankType;
    }

    public void setBankType(int bankType) {
        this.bankType = bankType;
    }

}
