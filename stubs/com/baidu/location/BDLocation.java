/*
 * Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): one position fix as the
 * LocationClient stand-in reports it.
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String city;
	private final String cityCode;
	private final String district;
	private final String addrStr;

	/**
	 * Only LocationClient in this package can build a fix here, whereas Baidu's BDLocation has a
	 * public constructor and setters such as setLatitude.
	 */
	BDLocation(double latitude, double longitude, String city, String cityCode, String district, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.cityCode = cityCode;
		this.district = district;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
