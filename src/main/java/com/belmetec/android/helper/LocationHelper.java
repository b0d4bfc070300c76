/*
 * Keeps the last BDLocation that AMapManager hands to this listener and answers city, coordinate
 * and description queries from it. Until a fix arrives, city and coordinates fall back to the
 * session user's saved values, or to null and 0 when there is no user. getLocation has no such
 * fallback. reset drops the fix and stops updates, and startLocation registers this helper again
 * and restarts them.
 */
package com.belmetec.android.helper;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.belmetec.android.db.User;
import com.belmetec.android.db.UserDao;
import com.belmetec.android.factory.AMapManager;

/**
 * 当前位置（首页的出发城市、紧急求助短信里的位置）。
 * It listens to AMapManager's location client and keeps the last fix. Before the first fix the
 * city and coordinates are those AMapManager saved on the current user the last time.
 */
public class LocationHelper implements AMapManager.OnUploadAddressListener {

	private static LocationHelper instance;

	private final Context context;
	private BDLocation location;

	private LocationHelper(Context context) {
		// Holds the application context so the process-wide instance does not keep an activity
		// alive.
		this.context = context.getApplicationContext();
	}

	/**
	 * Not synchronized. The first caller's context is kept and later contexts are ignored.
	 */
	public static LocationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LocationHelper(context);
		}
		return instance;
	}

	/** 开始定位，结果异步到达 */
	public void startLocation() {
		AMapManager manager = AMapManager.getInstance(context);
		manager.removeAddressListener(this);
		manager.putAddressListener(this);
		manager.startMap();
	}

	/** 停止定位并丢掉上次的结果（之后 startLocation 重新开始） */
	public void reset() {
		location = null;
		AMapManager.getInstance(context).stopMap();
	}

	@Override
	public void onUploadAddress(BDLocation bdLocation) {
		location = bdLocation;
	}

	/** 所在城市 */
	public String getCity() {
		// A fix without a city still falls back to the saved city.
		if (location != null && location.getCity() != null) {
			return location.getCity();
		}
		User user = UserDao.getSessionDao(context).user();
		return user == null ? null : user.getCity();
	}

	public double getLng() {
		if (location != null) {
			return location.getLongitude();
		}
		User user = UserDao.getSessionDao(context).user();
		// With neither a fix nor a user this returns 0, which cannot be told apart from a real
		// coordinate.
		return user == null ? 0 : user.getLng();
	}

	public double getLat() {
		if (location != null) {
			return location.getLatitude();
		}
		User user = UserDao.getSessionDao(context).user();
		return user == null ? 0 : user.getLat();
	}

	/** 位置描述：地址（经纬度）；还没有定位结果时为 null */
	public String getLocation() {
		if (location == null) {
			return null;
		}
		// For example, address A at longitude 116.4, latitude 39.9 gives "A（116.4,39.9）", and a
		// fix without an address gives "（116.4,39.9）".
		String address = location.getAddrStr() == null ? "" : location.getAddrStr();
		return address + "（" + location.getLongitude() + "," + location.getLatitude() + "）";
	}
}
