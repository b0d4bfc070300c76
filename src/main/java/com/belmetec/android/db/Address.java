/*
 * Holds one mailing address, which AddressDao stores and screens pass around as a Parcelable. The
 * id, default flag, update counter and flag come from BaseUser. writeToParcel writes those first,
 * then the address text, the three codes, time, price and number. The Parcel constructor reads
 * them back in exactly that order, so a new field must be added at the same position in both
 * methods.
 */
package com.belmetec.android.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 票据寄送地址，表 "address" 的一行。price 和 number 只在下单时计算邮寄费用，不入库。
 */
public class Address extends BaseUser implements Parcelable {

	private String name;
	private String mobile;
	private String province;
	private String city;
	private String area;
	private String address;
	private String provinceCode;
	private String cityCode;
	private String areaCode;
	private long time;

	/** 每件快递的费用 */
	private double price = 10;
	/** 快递件数 */
	private int number = 1;

	/**
	 * The shorter constructor leaves the three codes null and time at 0. In both constructors,
	 * price and number keep their initial values of 10 and 1.
	 */
	public Address(long id, String name, String mobile, String province, String city, String area,
			String address, boolean isDefault, String flag) {
		this.id = id;
		this.name = name;
		this.mobile = mobile;
		this.province = province;
		this.city = city;
		this.area = area;
		this.address = address;
		this.isDefault = isDefault;
		this.flag = flag;
	}

	public Address(long id, String name, String mobile, String province, String city, String area,
			String address, boolean isDefault, String flag, String provinceCode, String cityCode,
			String areaCode, long time) {
		this(id, name, mobile, province, city, area, address, isDefault, flag);
		this.provinceCode = provinceCode;
		this.cityCode = cityCode;
		this.areaCode = areaCode;
		this.time = time;
	}

	protected Address(Parcel in) {
		// writeValue and readValue can carry a null id, which a plain long write could not.
		id = (Long) in.readValue(Long.class.getClassLoader());
		isDefault = in.readInt() != 0;
		update = in.readInt();
		flag = in.readString();
		name = in.readString();
		mobile = in.readString();
		province = in.readString();
		city = in.readString();
		area = in.readString();
		address = in.readString();
		provinceCode = in.readString();
		cityCode = in.readString();
		areaCode = in.readString();
		time = in.readLong();
		// Price and number travel in the parcel even though they are not stored, so a changed
		// parcel count survives passing between screens.
		price = in.readDouble();
		number = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(id);
		dest.writeInt(isDefault ? 1 : 0);
		dest.writeInt(update);
		dest.writeString(flag);
		dest.writeString(name);
		dest.writeString(mobile);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(area);
		dest.writeString(address);
		dest.writeString(provinceCode);
		dest.writeString(cityCode);
		dest.writeString(areaCode);
		dest.writeLong(time);
		dest.writeDouble(price);
		dest.writeInt(number);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Address> CREATOR = new Creator<Address>() {
		@Override
		public Address createFromParcel(Parcel in) {
			return new Address(in);
		}

		@Override
		public Address[] newArray(int size) {
			return new Address[size];
		}
	};

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public long getTime() {
		return time;
	}

	/**
	 * 省 市 区，例如 "广东 深圳 南山"
	 */
	public String getCityMsg() {
		// A null part appears as the text "null" in the joined string.
		return province + " " + city + " " + area;
	}

	public double getPrice() {
		return price;
	}

	public int getNumber() {
		return number;
	}

	/**
	 * No range check is made; zero or a negative count is kept as given.
	 */
	public void setNumber(int number) {
		this.number = number;
	}
}
