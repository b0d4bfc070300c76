/*
 * Holds one emergency contact as plain fields with accessors; being Serializable, all its fields
 * are written when it is serialized.
 */
package com.belmetec.android.db;

import java.io.Serializable;

/**
 * 紧急联系人，表 "emergency" 的一行。remark 存所属用户的账号；content 是求救短信的内容。
 */
public class SOSEmergencyPeople implements Serializable {

	private Long id;
	private String name;
	private String mobile;
	private String content;
	private String remark;
	/**
	 * time has no accessor, and only the six-argument constructor sets it.
	 */
	private long time;

	public SOSEmergencyPeople(String name, String mobile, String content, String remark) {
		this.name = name;
		this.mobile = mobile;
		this.content = content;
		this.remark = remark;
	}

	/**
	 * Chains to the four-argument constructor, which leaves id null and time 0, then sets both
	 * from a stored row.
	 */
	public SOSEmergencyPeople(long id, String name, String mobile, String content, String remark,
			long time) {
		this(name, mobile, content, remark);
		this.id = id;
		this.time = time;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRemark() {
		return remark;
	}
}
