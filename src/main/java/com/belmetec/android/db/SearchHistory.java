/*
 * Carries one searchHistory row, or an origin or destination picked in the UI, as mutable fields
 * that can pass between screens as a Parcelable. writeToParcel and the Parcel constructor walk the
 * fields in the same fixed order, and CREATOR lets Android rebuild the object from a Parcel.
 */
package com.belmetec.android.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索记录，表 "searchHistory" 的一行。flag 说明是哪一种记录(见 SearchHistoryDao 的 FLAG_*)：
 * 选过的城市(search 为城市名，mark 为城市代码)、常用国家、绑定过的12306账号。
 * 也用作出发地/目的地在界面间传递(code 为 "Poi" 时 lat/lng 是地图上的点)。
 */
public class SearchHistory implements Parcelable {

	private Long id;
	private String search;
	private String mark;
	private String flag;
	private String code;
	private String city;
	private double lat;
	private double lng;
	private int type;
	/** 路线说明，只在界面间传递，不入库 */
	private String desc;

	/**
	 * SearchHistoryDao.readEntity builds rows with this constructor and then fills every stored
	 * column through the setters.
	 */
	public SearchHistory() {
	}

	/**
	 * Leaves id null, so an insert gives the row a new rowid; code, city, lat, lng and type keep
	 * their default values.
	 */
	public SearchHistory(String search, String mark, String flag) {
		this.search = search;
		this.mark = mark;
		this.flag = flag;
	}

	protected SearchHistory(Parcel in) {
		// readValue pairs with writeValue in writeToParcel and keeps a null id as null, which
		// readLong could not do.
		id = (Long) in.readValue(Long.class.getClassLoader());
		search = in.readString();
		mark = in.readString();
		flag = in.readString();
		code = in.readString();
		city = in.readString();
		// Each read must match the order in writeToParcel exactly; a field added on only one side
		// shifts every later value.
		lat = in.readDouble();
		lng = in.readDouble();
		type = in.readInt();
		desc = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(id);
		dest.writeString(search);
		dest.writeString(mark);
		dest.writeString(flag);
		dest.writeString(code);
		dest.writeString(city);
		dest.writeDouble(lat);
		dest.writeDouble(lng);
		dest.writeInt(type);
		dest.writeString(desc);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	public static final Creator<SearchHistory> CREATOR = new Creator<SearchHistory>() {
		@Override
		public SearchHistory createFromParcel(Parcel in) {
			return new SearchHistory(in);
		}

		@Override
		public SearchHistory[] newArray(int size) {
			return new SearchHistory[size];
		}
	};

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
