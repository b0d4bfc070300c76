/*
 * Request model that carries a list of frequent contacts on top of the fields it inherits; callers
 * build the list with addContact or replace it whole with setContacts.
 */
package com.belmetec.multway.model;

import com.belmetec.multway.model.client.OpenContacts;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用联系人请求模型
 */
public class UserContactReq extends UserManager {

	/**
	 * In XML the list is read and written under the element name linkusers.
	 */
	@XStreamAlias("linkusers")
	private List<OpenContacts> linkUsers = new ArrayList<>();
	
	/**
	 * Appends to the current list; after setContacts(null), this call throws NullPointerException.
	 */
	public void addContact(OpenContacts o){
		linkUsers.add(o);
	}

	/**
	 * @return the 常用联系人列表
	 */
	public List<OpenContacts> getContacts() {
		// Returns the held list itself, so edits by the caller change this request.
		return linkUsers;
	}

	/**
	 * @param users
	 *            the 常用联系人列表 to set
	 */
	public void setContacts(List<OpenContacts> users) {
		this.linkUsers = users;
	}
	
}
