/*
 * Carries one city between CityDao and the city picker. Stored columns come in through the full
 * constructor or the setters. pinyin and sortLetters are filled in afterwards by the picker and
 * are read back there for sorting and grouping.
 */
package com.belmetec.android.db;

/**
 * 城市，表 "city" 的一行(由 CityDao 从 R.xml.city 初始化)。列名沿用旧表：country 存城市名的拼音，
 * state 存 CITY_PY(大写拼音，按首字母分组和检索)，postCode 存 CITY_TYPE(列表里显示在城市名后的括号中)，
 * deleted 存 CITY_HOT(1 为热门城市)。pinyin 和 sortLetters 只在选择列表里用，不入库。
 */
public class City {

	private Long id;
	private String country;
	private String state;
	private String city;
	/** CityDao 对每个字符串列都 bindString，不能为 null；种子数据不填此列。 */
	private String area = "";
	private String cityCode;
	/**
	 * Starts as an empty string for the same reason as area, so a City made with the no-argument
	 * constructor can still be bound.
	 */
	private String postCode = "";
	private int deleted;
	/**
	 * No setter exists, so this is set only through the full constructor.
	 */
	private boolean select;
	private long time;

	private String pinyin;
	private String sortLetters;

	/**
	 * Leaves the id null and the other text columns null, except area and postCode, which start
	 * empty; deleted starts at 0.
	 */
	public City() {
	}

	/**
	 * The id arrives as a primitive long and is boxed, so a City built here never has a null id.
	 */
	public City(long id, String country, String state, String city, String area, String cityCode,
			String postCode, int deleted, boolean select, long time) {
		this.id = id;
		this.country = country;
		this.state = state;
		this.city = city;
		this.area = area;
		this.cityCode = cityCode;
		this.postCode = postCode;
		this.deleted = deleted;
		this.select = select;
		this.time = time;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Area has no setter, so it stays empty unless given to the full constructor.
	 */
	public String getArea() {
		return area;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public boolean isSelect() {
		return select;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
