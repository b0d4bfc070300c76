/*
 * Stand-in for the Baidu location SDK (com.baidu.location.LocationClient). It is a device that
 * reports one fixed position, taken from a setting: the Java system properties location.lat,
 * location.lng and location.city, or else the centre of 北京. While started it reports a fix on
 * the main looper at once and then every scanSpan ms (scanSpan >= 1000); requestLocation asks
 * for a fix now (joined with one not yet delivered). The address fields are filled only when the
 * option asks for the address.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final double DEFAULT_LAT = 39.9042;
	private static final double DEFAULT_LNG = 116.4074;
	private static final String DEFAULT_CITY = "北京";
	private static final String DEFAULT_CITY_CODE = "131";
	private static final String DEFAULT_DISTRICT = "东城区";

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final List<BDLocationListener> listeners = new ArrayList<>();

	private LocationClientOption option = new LocationClientOption();

	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			deliver();
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	/** 立即定位一次（与还没发出的那次合并），结果异步回调 */
	public void requestLocation() {
		if (started) {
			handler.removeCallbacks(report);
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	private void deliver() {
		BDLocation location = readLocation();
		for (BDLocationListener listener : new ArrayList<>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	/** 按设置读出当前位置 */
	private BDLocation readLocation() {
		double lat = Double.parseDouble(System.getProperty("location.lat", String.valueOf(DEFAULT_LAT)));
		double lng = Double.parseDouble(System.getProperty("location.lng", String.valueOf(DEFAULT_LNG)));
		if (!option.needAddress) {
			return new BDLocation(lat, lng, null, null, null, null);
		}
		String city = System.getProperty("location.city");
		if (city == null) {
			return new BDLocation(lat, lng, DEFAULT_CITY, DEFAULT_CITY_CODE, DEFAULT_DISTRICT,
					"中国" + DEFAULT_CITY + DEFAULT_DISTRICT);
		}
		// 设置了别的城市：区和城市编码无从得知
		return new BDLocation(lat, lng, city, "", "", "中国" + city);
	}
}
