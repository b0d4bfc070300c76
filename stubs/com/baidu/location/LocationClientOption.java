/*
 * Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): how a
 * LocationClient reports (mode, repeat interval, whether the address is wanted).
 */
package com.baidu.location;

public class LocationClientOption {

	/** 定位模式 */
	public enum LocationMode {
		/** 高精度 */
		Hight_Accuracy
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;

	/** 重复定位的间隔（毫秒），小于 1000 只定位一次 */
	int scanSpan;

	boolean needAddress;

	boolean needLocationDescribe;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setScanSpan(int span) {
		scanSpan = span;
	}

	public void setIsNeedAddress(boolean need) {
		needAddress = need;
	}

	public void setIsNeedLocationDescribe(boolean need) {
		needLocationDescribe = need;
	}
}
