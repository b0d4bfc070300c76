/*
 * Wraps a Baidu LocationClient in a lazily created shared instance that tracks the device
 * position. The constructor registers the instance as listener and configures the client, and
 * startMap begins locating. Each result reaching onReceiveLocation updates the cached city and
 * coordinates and is passed to every registered OnUploadAddressListener. When the result holds a
 * fix, it is also written into the session user record. stopMap clears the listeners, stops the
 * client and drops the shared instance.
 */
package com.belmetec.android.factory;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belmetec.android.db.User;
import com.belmetec.android.db.UserDao;
import com.belmetec.android.util.SLog;

import java.util.ArrayList;
import java.util.List;

public class AMapManager implements BDLocationListener {

    private double    geoLng   = 0;

    private double    geoLat   = 0;

    private LocationClient mLocationClient;

    /**
     * Defaults used until the first result; every non-null result overwrites them, even one
     * without a fix.
     */
    private String           district      = "";
    private String           address       = "";
    private String            cityCode      = "010";
    private String            city          = "北京";

    private List<OnUploadAddressListener> listeners;

    /**
     * Created on the first getInstance call and cleared by stopMap, so the next getInstance builds
     * a new client.
     */
    private static AMapManager instance;

    private UserDao userDao;

    public static AMapManager getInstance(Context context) {
        if (instance == null) {
            instance = new AMapManager(context);
        }
        return instance;
    }

    /**
     * Public, so instances can also be made outside getInstance; each one registers itself as
     * listener of its own client.
     */
    public AMapManager(Context context) {
        userDao = UserDao.getSessionDao(context);
        mLocationClient = new LocationClient(context.getApplicationContext()); // 声明LocationClient类
        mLocationClient.registerLocationListener(this); // 注册监听函数
        initLocation();
    }

    private void initLocation() {
        LocationClientOption mLocationClientOption = new LocationClientOption();
        mLocationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
        // Repeats location every 60*60*1000 = 3,600,000 ms, once an hour, after start.
        mLocationClientOption.setScanSpan(60 * 60 * 1000);
        mLocationClientOption.setIsNeedAddress(true);
        mLocationClientOption.setIsNeedLocationDescribe(true);// 需要位置描述信息
        mLocationClient.setLocOption(mLocationClientOption);
    }

    public void startMap() {
        SLog.i("Start location...");
        mLocationClient.start(); // 调用此方法开始定位
        // Asks for a result straight after starting.
        mLocationClient.requestLocation();
    }

    /**
     * After this call the instance's client is null, so this instance must not be started again;
     * getInstance then builds a fresh one.
     */
    public void stopMap() {
        instance = null;
        removeAddressListener();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        instance = null;
        mLocationClient = null;
    }

    /**
     * The list is created on first use and accepts the same listener more than once; each copy is
     * notified.
     */
    public void putAddressListener(OnUploadAddressListener addressListener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(addressListener);
    }

    public void removeAddressListener() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * Removes one occurrence; a listener not in the list is ignored.
     */
    public void removeAddressListener(OnUploadAddressListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public interface OnUploadAddressListener {

        void onUploadAddress(BDLocation amapLocation);

    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation != null) {
            geoLat = bdLocation.getLatitude();
            geoLng = bdLocation.getLongitude();
            city = bdLocation.getCity();
            cityCode = bdLocation.getCityCode();
            address = bdLocation.getAddrStr();
            district = bdLocation.getDistrict();
            // Listeners are told of every non-null result, including ones without a fix, before
            // the user record is saved.
            if (listeners != null) {
                for (OnUploadAddressListener listener : listeners) {
                    listener.onUploadAddress(bdLocation);
                }
            }
            // Only a fix with a latitude or longitude above Double.MIN_VALUE is saved. A failed
            // request reports that value and an all-zero result is no fix, so both leave the user
            // record unchanged.
            if (geoLat > Double.MIN_VALUE || geoLng > Double.MIN_VALUE) {
                User user = userDao.user();
                user.setCity(city);
                // The district is stored as the user's street.
                user.setStreet(district);
                user.setCityCode(cityCode);
                user.setLat(geoLat);
                user.setLng(geoLng);
                userDao.update(user);
            }
        }
    }
}
