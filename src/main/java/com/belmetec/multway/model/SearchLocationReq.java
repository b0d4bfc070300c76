/*
 * Posted as SearchLocation; keyWord goes out under that exact name, "keyWord".
 */
package com.belmetec.multway.model;

/**
 * 地点搜索请求（关键字）
 */
public class SearchLocationReq extends BaseReq {

    private String keyWord;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
