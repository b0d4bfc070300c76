/*
 * Runs one HTTP call as an async task, its kind chosen by the method stored in the RequestParams
 * given at construction. Each of doGet, doPost, downImg and uploadFile writes that method into
 * params before calling execute. doInBackground then reads the method and sends the matching
 * request through hc.
 */
package com.belmetec.multway.network;

import java.io.Serializable;

/**
 * @Desc 基于HttpConnection的异步联网Task
 */
public class HcNetWorkTask extends AsyncHttpTask implements Serializable {

    public HcNetWorkTask(RequestParams params) {
        super(params);
    }

    @Override
    protected Object doInBackground(Object... params) {
        HttpType type = this.params.method;
        hc.setSslSocketFactory(this.params.getSslSocketFactory());
        if (type == HttpType.GET) {
            return hc.get(this.params.url, this.params.headMap);
        } else if (type == HttpType.POST) {
            return hc.post(this.params.url, this.params.headMap, this.params.postData);
        } else if (type == HttpType.DOWNLOAD) {
            return hc.download(this.params.url, this.params.headMap);
        } else if (type == HttpType.UPLOAD) {
            return hc.upload(this.params.url, this.params.getFileParams(), this.params.getTextParams(), this.params.headMap);
        }
        return null;
    }

    public void doGet() {
        // With null params nothing happens: no method is set and execute is never called.
        if (params != null) {
            params.method = HttpType.GET;
            execute();
        }
    }

    public void doPost() {
        if (params != null) {
            params.method = HttpType.POST;
            execute();
        }
    }

    public void downImg() {
        if (params != null) {
            params.method = HttpType.DOWNLOAD;
            execute();
        }
    }

    public void uploadFile() {
        if (params != null) {
            params.method = HttpType.UPLOAD;
            execute();
        }
    }

    public void discount() {
        // Closes hc's connection only when hc exists; otherwise does nothing.
        if (hc != null)
            hc.disconnect();
    }

}
