/*
 * Plain holder whose protected fields are shared with subclasses; id is a boxed Long and may be
 * null, unlike the primitive default flag and update counter.
 */
package com.belmetec.android.db;

public class BaseUser {

	protected Long id;
	protected boolean isDefault;
	protected int update;
	protected String flag;

	public String getFlag() {
		return flag;
	}

	public Long getId() {
		return id;
	}

	public int getUpdate() {
		return update;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setUpdate(int update) {
		this.update = update;
	}

}
