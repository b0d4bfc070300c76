package com.belmetec.multway.network;

/**
 * @name 网络请求的方式
 */

public enum HttpType {
    GET,
    POST,
    /**
     * Chosen by HcNetWorkTask.downImg and handled through hc.download.
     */
    DOWNLOAD,//img
    UPLOAD
}
