/*
 * A started, unbound service. While it lives, it keeps a Home-key receiver and the location
 * updates running. onCreate registers the receiver and starts location, and onDestroy unregisters
 * that same receiver, so each create is paired with one destroy.
 */
package com.belmetec.android.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.belmetec.android.helper.LocationHelper;
import com.belmetec.android.receiver.HomeReceiver;

/**
 * 紧急求助开启时运行（SOSActivity 的开关启动、停止）：其间注册 HomeReceiver，连按五次 Home 键
 * 即向紧急联系人发短信；短信带的位置由这里开始的定位提供。
 */
public class SOService extends Service {

	/** HomeReceiver 收短信发送结果的动作 */
	private static final String SMS_SEND_ACTION = "SMS_SEND_ACTION";

	private HomeReceiver homeReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		homeReceiver = new HomeReceiver();
		// The system sends this broadcast when the Home key closes system dialogs, which is how
		// HomeReceiver sees Home presses. SMS_SEND_ACTION is added to the same filter, so one
		// receiver gets both.
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction(SMS_SEND_ACTION);
		// From Android 13 a receiver for non-system broadcasts must declare whether it is
		// exported. NOT_EXPORTED means only this app can deliver SMS_SEND_ACTION to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(homeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(homeReceiver, filter);
		}
		LocationHelper.getInstance(this).startLocation();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, so onCreate
		// runs again and registers a new receiver.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(homeReceiver);
		super.onDestroy();
	}
}
