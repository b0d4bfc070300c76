/*
 * Holds the current user's account, profile, 12306 login and last located place as plain mutable
 * fields, each with a getter and a setter.
 */
package com.belmetec.android.db;

/**
 * 当前用户：表 "user" 只存一行。未登录时 username 为空，定位结果(city, cityCode, street, lat, lng)
 * 也记在这一行，退出登录时保留。
 */
public class User {

	/**
	 * Null until UserDao inserts the row and writes the assigned rowid back through setId.
	 */
	private Long id;
	private String username;      // 登录账号
	private String token;
	private String name;          // 姓名
	private String mobile;
	private String birthDay;
	private String sex;
	/**
	 * Primitive, so it is 0 rather than null when never set; UserDao stores it as INTEGER.
	 */
	private int grade;            // 会员等级
	private String idCard;        // 本人证件号
	private String trainUser;     // 12306账号
	private String trainPassword; // 12306密码
	private String city;          // 定位城市
	private String cityCode;
	private String street;        // 定位区县
	/**
	 * lat and lng are 0.0 until a location is set. A row read from the table gets whatever REAL
	 * values were stored.
	 */
	private double lat;
	private double lng;

	/**
	 * UserDao.readEntity builds objects with this constructor and then fills them through the
	 * setters.
	 */
	public User() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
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

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getTrainUser() {
		return trainUser;
	}

	public void setTrainUser(String trainUser) {
		this.trainUser = trainUser;
	}

	public String getTrainPassword() {
		return trainPassword;
	}

	public void setTrainPassword(String trainPassword) {
		this.trainPassword = trainPassword;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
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
}
