/*
 * Listens for the system closing its dialogs. When the reason is the home key pressed five times
 * in a row, with less than a second between presses, it texts an SOS message with the current
 * location to every emergency contact saved for the session user. Each text carries a pending
 * broadcast with the SMS_SEND_ACTION action. The same receiver handles that broadcast by showing a
 * success or failure toast. The press count and last press time are instance fields, kept between
 * calls to onReceive on the same object.
 */
package com.belmetec.android.receiver;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.belmetec.android.R;
import com.belmetec.android.helper.LocationHelper;
import com.belmetec.android.db.SOSEmergencyPeople;
import com.belmetec.android.db.SOSEmergencyPeopleDao;
import com.belmetec.android.db.User;
import com.belmetec.android.db.UserDao;
import com.work.util.PhoneInfo;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeReceiver extends BroadcastReceiver {

	private static String smsSendAction = "SMS_SEND_ACTION";

	/**
	 * Stops with a toast when no IMSI can be read. Otherwise it builds one pending intent and
	 * reuses it for every part sent. Any exception along the way, such as a failed lookup or send,
	 * ends the loop and shows the SMS failure toast.
	 */
	public static void sendSosMessages(final Context context) {
		try {
			String imsi = PhoneInfo.getImsi(context);
			if (null == imsi) {
				ToastUtil.show(context, R.string.tips_phone_no_imsi);
			} else {
				// 发送出短信后产生一个意图
				PendingIntent pintent = PendingIntent.getBroadcast(context, 0, new Intent(
						smsSendAction), PendingIntent.FLAG_IMMUTABLE);
				// 得到SmsManager实例对象
				SmsManager smsManager = SmsManager.getDefault();
				// 发送短信
				SOSEmergencyPeopleDao emergencyPeopleDao = SOSEmergencyPeopleDao
						.getSessionDao(context);
				User user = UserDao.getSessionDao(context).user();

				List<SOSEmergencyPeople> peopleList = emergencyPeopleDao.list(user.getUsername());
				for (SOSEmergencyPeople soSemergencyPeople : peopleList) {
					// The location is read once per contact and appended before dividing, so
					// every part stays within the single-message length.
					String temp = LocationHelper.getInstance(context).getLocation();
					if (temp == null) {
						// A missing location is replaced with fixed text so the message is still
						// sent.
						temp = "获取失败";
					}
					ArrayList<String> sms = smsManager.divideMessage(soSemergencyPeople
							.getContent() + " 位置：" + temp);
					// Each part goes out as its own text with the same pending intent, so a result
					// toast can follow each part.
					for (String content : sms) {
						smsManager.sendTextMessage(soSemergencyPeople.getMobile(), null, content,
								pintent, null);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(context, R.string.tips_sms_fail);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			String reason = intent.getStringExtra("reason");
			if ("homekey".equals(reason)) {

				long now = System.currentTimeMillis();

				// A press within 1000 ms of the last one counts. After a longer gap the count
				// restarts at 1 and the time is set to this press.
				if (lastHomeKeyTime == 0 || (now - lastHomeKeyTime) < 1000) {
					homeKeyCount++;
					lastHomeKeyTime = now;
				} else {
					homeKeyCount = 1;
					lastHomeKeyTime = now;
				}

				// Example: presses at 0, 400, 900, 1300 and 1700 ms each fall within 1000 ms of
				// the one before, so the fifth brings the count to 5, both fields reset to zero
				// and the messages are sent. A gap of 1200 ms before the fifth press would restart
				// the count at 1.
				if (homeKeyCount == 5) {
					homeKeyCount = 0;
					lastHomeKeyTime = 0;
					sendSosMessages(context);
				}
			} else {
				// Any other reason for closing system dialogs breaks the sequence.
				homeKeyCount = 0;
				lastHomeKeyTime = 0;
			}
		} else if (action.equals(smsSendAction)) {
			// Handles the result of one sent part: OK shows the success string, and any other code
			// shows the SMS failure string.
			switch (getResultCode()) {
				case Activity.RESULT_OK:
					ToastUtil.show(context, R.string.get_validate3);
					break;
				default:
					ToastUtil.show(context, R.string.tips_sms_fail);
					break;
			}
		}

	}

	private long lastHomeKeyTime;
	private int homeKeyCount = 0;
}
