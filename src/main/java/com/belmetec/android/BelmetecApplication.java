/*
 * Sets up process-wide helpers (events, shared storage, speech, Fresco, network status) when the
 * app process starts. It then reads an integer meta-data entry keyed by the package name and saves
 * it under "channel" in SharedManager.
 */
package com.belmetec.android;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iflytek.cloud.SpeechUtility;
import com.belmetec.android.factory.NetworkStatusManager;
import com.belmetec.android.factory.SharedManager;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.SLog;

public class BelmetecApplication extends Application {
	
	@Override
	public void onCreate() {
		Event.init(this);
		SharedManager.init(this);
		
		// The speech service is created with the app id taken from string resources.
		SpeechUtility.createUtility(this, getString(R.string.xfyun_appid));
		
		Fresco.initialize(this);
		NetworkStatusManager.init(this);
		onChannel();
		super.onCreate();
	}
	
	private void onChannel(){
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// The default of -1 is stored when the manifest has no entry under the package name.
			int channel = appInfo.metaData.getInt(getPackageName(), -1);
			SLog.e(String.valueOf(channel));
			SharedManager.putData("channel", channel);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
