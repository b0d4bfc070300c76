/*
 * Runs one request described by a RequestParams. doGet, doPost and doPostFileText set the method
 * on the params and start execution. doInBackground then branches on that method to a GET, a plain
 * POST or a file-and-text upload, and returns the response string.
 */
package com.belmetec.android.network;

import java.io.Serializable;

public class HcNetWorkTask extends ConnectDataTask implements Serializable{
	private boolean isUpload = false;
	
	public HcNetWorkTask(RequestParams params) {
		super(params);
	}

	@Override
	protected String doInBackground(Object... params) {
		String hcData = null;
		
		String method = this.params.method;
		// Any method other than GET or POST leaves the result null.
		if(method.equals("GET")){
			hcData = hc.getRequestManager( this.params.url, this.params.headMap);
		}else if(method.equals("POST")){
			if(isUpload){
				hcData = hc.uploadFileManager(this.params.url, this.params.fileParams, this.params.textParams, this.params.headMap);
			}else{
				hcData = hc.postRequestManager( this.params.url, this.params.headMap,  this.params.postData);
			}
		}
		return hcData;
	}
	
	public void  doGet() {
		if(this.params != null){
			this.params.method = "GET";
			this.execute();
		}
	}
	
	public void  doPost() {
		if(this.params != null){
			this.params.method = "POST";
			this.execute();
		}
	}
	
	public void  doPostFileText() {
		// The flag must be set before doPost starts execution so that doInBackground takes the
		// upload branch.
		isUpload = true;
		this.doPost();
	}
	
	public void discount(){
		if(this.hc != null){
			this.hc.disconnect();
		}
	}
}
