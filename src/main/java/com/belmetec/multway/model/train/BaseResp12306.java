/*
 * Shared response shape for the train calls, which holds a cookie, a nested TrainData, the HTTP
 * status, a message list, a status flag, a url and validation fields. Every subclass inherits
 * getMsg, which picks one user-facing message by falling through several sources in a fixed order.
 */
package com.belmetec.multway.model.train;

import com.belmetec.multway.model.BaseResp;
import com.belmetec.multway.model.ClientModel;

import java.util.List;

public class BaseResp12306 extends BaseResp {

	private String cookie;
	private TrainData data; 
	/**
	 * An int, so a payload that omits it reads as 0.
	 */
	private int httpstatus;
	private List<String> messages;
	private boolean status;
	private String url;
	private ValidateMessage validateMessages;
	private String validateMessagesShowId;

	public String getCookie() {
		return cookie;
	}

	public TrainData getData() {
		return data;
	}

	public int getHttpstatus() {
		return httpstatus;
	}

	public List<String> getMessages() {
		return messages;
	}

	/**
	 * The result is the first non-null value among data's exMsg, errMsg, message, otherMsg and
	 * msg, then the first entry of messages, and finally BaseResp's own message. An empty string
	 * counts as found and stops the search.
	 */
	@Override
	public String getMsg() {
		String message = null;
		TrainData data = getData();
		if(data != null){
			message = data.getExMsg();
			if(message == null){
				message = data.getErrMsg();
			}
			if(message == null){
				message = data.getMessage();
			}
			if(message == null){
				message = data.getOtherMsg();
			}
			if(message==null){
				message = data.getMsg();
			}
		}
		// Reached with a null message only when data is null or all five of its fields are null;
		// an empty list is skipped by the size check.
		if(message == null && messages != null && messages.size()>0){
			message = messages.get(0);
		}
		// Any message that mentions an unprocessed order is swapped for a fixed prompt sending the
		// user to My Orders, whichever source the message came from.
		if(message != null && message.contains("未处理的订单")){
			message = "您还有未处理的订单,请通过<我的订单>进行处理！";
		}
		if(message==null)
		{
			// Runs only when no train-specific source gave a message, including after the
			// replacement above has been skipped.
			message =  super.getMsg();
		}
		return message;
	}
	
	public String getUrl() {
		return url;
	}

	public ValidateMessage getValidateMessages() {
		return validateMessages;
	}

	public String getValidateMessagesShowId() {
		return validateMessagesShowId;
	}

	public boolean isStatus() {
		return status;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public void setData(TrainData data) {
		this.data = data;
	}

	public void setHttpstatus(int httpstatus) {
		this.httpstatus = httpstatus;
	}

	public void setMessages(List<String> messages) {
		this.messages = messages;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setValidateMessages(ValidateMessage validateMessages) {
		this.validateMessages = validateMessages;
	}

	public void setValidateMessagesShowId(String validateMessagesShowId) {
		this.validateMessagesShowId = validateMessagesShowId;
	}


	/**
	 * Empty subtype of ClientModel, used as the declared type of validateMessages.
	 */
	public static class ValidateMessage extends ClientModel {
	}
	
	
}
