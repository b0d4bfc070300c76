/*
 * Holds one contact row for ContactsDao and for passing between screens as a Parcelable. The
 * parcel carries BaseUser's id, default flag, update counter and flag, then name and mobile. The
 * Parcel constructor must read them in that same order.
 */
package com.belmetec.android.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 联系人，表 "contacts" 的一行。flag 是服务器给的标记(数字字符串，"1" 为默认联系人)。
 */
public class Contacts extends BaseUser implements Parcelable {

	private String name;
	private String mobile;

	/**
	 * The id arrives as a primitive long, so a contact built here never has a null id.
	 */
	public Contacts(long id, String name, String mobile, boolean isDefault, String flag) {
		this.id = id;
		this.name = name;
		this.mobile = mobile;
		this.isDefault = isDefault;
		this.flag = flag;
	}

	protected Contacts(Parcel in) {
		// readValue pairs with writeValue, so a contact without an id survives the round trip.
		id = (Long) in.readValue(Long.class.getClassLoader());
		isDefault = in.readInt() != 0;
		update = in.readInt();
		flag = in.readString();
		name = in.readString();
		mobile = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(id);
		dest.writeInt(isDefault ? 1 : 0);
		dest.writeInt(update);
		dest.writeString(flag);
		dest.writeString(name);
		dest.writeString(mobile);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Contacts> CREATOR = new Creator<Contacts>() {
		@Override
		public Contacts createFromParcel(Parcel in) {
			return new Contacts(in);
		}

		@Override
		public Contacts[] newArray(int size) {
			return new Contacts[size];
		}
	};

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}
}
