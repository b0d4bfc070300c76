/*
 * Holds one stored passenger together with order state that only travels between screens. That
 * state is the selection flags, the 12306 source and validate value, and two maps keyed by a leg's
 * number, one for that leg's cabin JSON and one for the chosen seat. The Parcel constructor reads
 * exactly the sequence that writeToParcel writes: BaseUser fields, profile fields, flags, the JSON
 * map as a count followed by key/text pairs, and the seat map as one Serializable. Both methods
 * must change together.
 */
package com.belmetec.android.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmetec.multway.model.client.OpenSeat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 乘客，表 "passenger" 的一行。pType：1 成人、2 儿童、3 婴儿；idType：1 身份证、2 护照、3 其他。
 * 下单时每段行程(按段的编号)记着该乘客的舱位 JSON 或座位，这些只在界面间传递，不入库。
 */
public class Passenger extends BaseUser implements Parcelable {

	private String name;
	private String pType;
	private String birthday;
	private int height;
	private String nationality;
	private String sex;
	private String idType;
	private String lastName;
	private String firstName;
	private String idNo;
	private String expDate;

	/** 列表里是否选中 */
	private boolean select;
	/** 12306乘客列表里是否勾选 */
	private boolean checked;
	/** 来源，12306 表示来自12306账号 */
	private int source;
	/** 12306返回的 total_times */
	private String validate;

	/** 每段行程的舱位信息(Defaultcabin, Defaultprice, Yprice ...) */
	private HashMap<String, JSONObject> legJsons = new HashMap<String, JSONObject>();
	/** 每段行程选定的座位 */
	private HashMap<String, OpenSeat> seats = new HashMap<String, OpenSeat>();

	/**
	 * Builds a passenger with empty leg maps, both flags false, source 0 and validate null.
	 */
	public Passenger(long id, String name, String pType, String birthday, int height,
			String nationality, String sex, String idType, String lastName, String firstName,
			String idNo, String expDate) {
		this.id = id;
		this.name = name;
		this.pType = pType;
		this.birthday = birthday;
		this.height = height;
		this.nationality = nationality;
		this.sex = sex;
		this.idType = idType;
		this.lastName = lastName;
		this.firstName = firstName;
		this.idNo = idNo;
		this.expDate = expDate;
	}

	@SuppressWarnings("unchecked")
	protected Passenger(Parcel in) {
		// readValue pairs with writeValue, so a null id survives the round trip.
		id = (Long) in.readValue(Long.class.getClassLoader());
		isDefault = in.readInt() != 0;
		update = in.readInt();
		flag = in.readString();
		name = in.readString();
		pType = in.readString();
		birthday = in.readString();
		height = in.readInt();
		nationality = in.readString();
		sex = in.readString();
		idType = in.readString();
		lastName = in.readString();
		firstName = in.readString();
		idNo = in.readString();
		expDate = in.readString();
		select = in.readInt() != 0;
		checked = in.readInt() != 0;
		source = in.readInt();
		validate = in.readString();
		// JSONObject is not parcelable: each one travels as its text.
		int count = in.readInt();
		// The text is read before parsing, so a value that fails to parse is dropped without
		// shifting the fields read after it; the map can then end up smaller than count.
		for (int i = 0; i < count; i++) {
			String key = in.readString();
			try {
				legJsons.put(key, new JSONObject(in.readString()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The map comes back as a new HashMap built from the serialized form, and every OpenSeat
		// in it must be Serializable for writeSerializable to succeed.
		seats = (HashMap<String, OpenSeat>) in.readSerializable();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(id);
		dest.writeInt(isDefault ? 1 : 0);
		dest.writeInt(update);
		dest.writeString(flag);
		dest.writeString(name);
		dest.writeString(pType);
		dest.writeString(birthday);
		dest.writeInt(height);
		dest.writeString(nationality);
		dest.writeString(sex);
		dest.writeString(idType);
		dest.writeString(lastName);
		dest.writeString(firstName);
		dest.writeString(idNo);
		dest.writeString(expDate);
		dest.writeInt(select ? 1 : 0);
		dest.writeInt(checked ? 1 : 0);
		dest.writeInt(source);
		dest.writeString(validate);
		// The count goes first so the reader knows how many key/text pairs follow.
		dest.writeInt(legJsons.size());
		for (Map.Entry<String, JSONObject> entry : legJsons.entrySet()) {
			dest.writeString(entry.getKey());
			// toString gives the compact JSON text, which the reading side parses back with new
			// JSONObject.
			dest.writeString(entry.getValue().toString());
		}
		dest.writeSerializable(seats);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Passenger> CREATOR = new Creator<Passenger>() {
		@Override
		public Passenger createFromParcel(Parcel in) {
			return new Passenger(in);
		}

		@Override
		public Passenger[] newArray(int size) {
			return new Passenger[size];
		}
	};

	public String getName() {
		return name;
	}

	public String getPType() {
		return pType;
	}

	public String getBirthday() {
		return birthday;
	}

	public int getHeight() {
		return height;
	}

	public String getNationality() {
		return nationality;
	}

	public String getSex() {
		return sex;
	}

	public String getIdType() {
		return idType;
	}

	public String getLastName() {
		return lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getIdNo() {
		return idNo;
	}

	public String getExpDate() {
		return expDate;
	}

	/**
	 * 12306票种：成人为成人票(1)，儿童和婴儿为儿童票(2)。
	 */
	public int getTicketType() {
		// For example, pType "1" gives 1, while "2", "3", any other text or null gives 2.
		return "1".equals(pType) ? 1 : 2;
	}

	/**
	 * 乘客本身没有订单状态，总是 -1(列表不显示状态)。
	 */
	public int getOrderState() {
		return -1;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setValidate(String validate) {
		this.validate = validate;
	}

	/**
	 * The stored object itself, so changes to it are seen by every holder; null when the leg has
	 * none.
	 */
	public JSONObject getJSONObject(String no) {
		return legJsons.get(no);
	}

	public void put(String no, JSONObject json) {
		// Replaces any JSON already held for that leg number.
		legJsons.put(no, json);
	}

	/**
	 * Replaces any seat already chosen for that leg number.
	 */
	public void put(String no, OpenSeat seat) {
		seats.put(no, seat);
	}

	/**
	 * Returns null when no seat has been put for that leg number.
	 */
	public OpenSeat getSeat(String no) {
		return seats.get(no);
	}
}
