/*
 * Drives SOSActivity, SOSEmergencyAddActivity and SOService against the session DAOs, with one
 * logged-in user and no contacts at the start of each test. The switch is refused without a
 * contact, and the add form caps the message and checks the mobile. With the service running, five
 * quick Home broadcasts send one text per contact, and a slow press restarts the count.
 * RecordingSmsManager replaces SmsManager, so every text is recorded after being split into parts
 * of at most 70 characters.
 */
package com.belmetec.android.activity;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.db.SOSEmergencyPeople;
import com.belmetec.android.db.SOSEmergencyPeopleDao;
import com.belmetec.android.db.User;
import com.belmetec.android.db.UserDao;
import com.belmetec.android.services.SOService;
import com.work.util.Logger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Emergency contacts and the SOS switch; with the switch on, Home pressed five times texts
 * every contact their message with the location.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SosTest.RecordingSmsManager.class)
public class SosTest {

	/**
	 * Username of the logged-in user; contacts are stored under it and listed by it.
	 */
	private static final String USER = "13900000000";

	private Application app;

	@Before
	public void logIn() {
		// Reset before each test: the user table holds only this user with a token, there are no
		// contacts, and the static sent list is emptied so no messages carry over from an earlier
		// test.
		app = RuntimeEnvironment.getApplication();
		UserDao users = UserDao.getSessionDao(app);
		users.deleteAll();
		User user = new User();
		user.setUsername(USER);
		user.setToken("token");
		users.insert(user);
		SOSEmergencyPeopleDao.getSessionDao(app).deleteAll();
		RecordingSmsManager.sent.clear();
	}

	@Test
	public void switchRefusedWithoutContact() {
		SOSActivity sos = Robolectric.buildActivity(SOSActivity.class).setup().get();
		CheckBox on = sos.findViewById(R.id.switch_sos);
		on.performClick();
		// With no contact stored, the click leaves the box unchecked, keeps the sos flag in Logger
		// false, and starts no service.
		assertFalse(on.isChecked());
		assertFalse(Logger.getBoolean("sos"));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void contactFormChecksMobileAndLength() {
		SOSEmergencyAddActivity add = Robolectric.buildActivity(SOSEmergencyAddActivity.class).setup().get();
		EditText sms = add.findViewById(R.id.sms);
		// 120 characters are typed, but the field keeps 100 and the counter reads 100/100.
		sms.setText(repeat("救", 120));
		assertEquals(100, sms.length());
		assertEquals("100/100", ((TextView) add.findViewById(R.id.number)).getText().toString());

		((EditText) add.findViewById(R.id.name)).setText("张三");
		((EditText) add.findViewById(R.id.mobile)).setText("12345");
		// "12345" is not accepted as a mobile, so submit shows the error toast and stores no
		// contact for USER.
		add.findViewById(R.id.submit).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals(0, SOSEmergencyPeopleDao.getSessionDao(app).list(USER).size());
	}

	@Test
	public void homeFiveTimesTextsEachContact() {
		// READ_PHONE_STATE plus a subscriber id give the service a SIM to read.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
		SOSEmergencyPeopleDao people = SOSEmergencyPeopleDao.getSessionDao(app);
		people.insert(new SOSEmergencyPeople("张三", "13800000011", "我遇到危险，请速来", USER));
		people.insert(new SOSEmergencyPeople("李四", "13800000012", "请帮我报警", USER));

		// switch on: SEND_SMS is asked for first
		SOSActivity sos = Robolectric.buildActivity(SOSActivity.class).setup().get();
		sos.findViewById(R.id.switch_sos).performClick();
		// The switch first starts PermissionsActivity for a result. The test builds that activity
		// from the same intent, grants SEND_SMS and delivers the granted result, which makes it
		// finish.
		ShadowActivity.IntentForResult ask = shadowOf(sos).getNextStartedActivityForResult();
		assertEquals(PermissionsActivity.class.getName(), ask.intent.getComponent().getClassName());
		PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask.intent).setup().get();
		String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.SEND_SMS, asked[0]);
		shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
		permissions.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
		assertTrue(permissions.isFinishing());
		// Passing PermissionsActivity's result code back to SOSActivity lets the switch turn on,
		// which starts SOService and sets the sos flag.
		shadowOf(sos).receiveResult(ask.intent, shadowOf(permissions).getResultCode(), null);

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(SOService.class.getName(), service.getComponent().getClassName());
		assertTrue(Logger.getBoolean("sos"));
		// The started service gets one start command; idling the looper lets its setup finish
		// before any Home press.
		Robolectric.buildService(SOService.class, service).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();

		for (int i = 0; i < 5; i++) {
			// The check runs before each press, so nothing may be sent on presses one to four; the
			// fifth sends both texts.
			assertTrue(RecordingSmsManager.sent.isEmpty());
			pressHome();
		}
		assertEquals(2, RecordingSmsManager.sent.size());
		assertEquals("13800000011", RecordingSmsManager.sent.get(0)[0]);
		// A text is the contact's message, a space, then the location; only the beginning of the
		// location is compared.
		assertTrue(RecordingSmsManager.sent.get(0)[1].startsWith("我遇到危险，请速来 位置：中国北京东城区"));
		assertEquals("13800000012", RecordingSmsManager.sent.get(1)[0]);
		assertTrue(RecordingSmsManager.sent.get(1)[1].startsWith("请帮我报警 位置：中国北京东城区"));
	}

	/** A contact message at the form's 100-character limit still goes out in SMS-sized parts. */
	@Test
	public void longMessageIsSentInSmsSizedParts() {
		// 100 characters plus the location suffix are more than 70, so divideMessage gives at
		// least two parts. Each part must be at most 70 characters, and joined in order they
		// rebuild the text.
		String message = repeat("救", 100);
		SOSEmergencyPeopleDao.getSessionDao(app).insert(new SOSEmergencyPeople("张三", "13800000011", message, USER));
		startSos();
		for (int i = 0; i < 5; i++) {
			pressHome();
		}
		StringBuilder text = new StringBuilder();
		for (String[] part : RecordingSmsManager.sent) {
			assertTrue(part[1].length() <= 70);
			text.append(part[1]);
		}
		assertTrue(text.toString().startsWith(message + " 位置：中国北京东城区"));
	}

	/** A slow press starts the count again: four quick presses after it send nothing. */
	@Test
	public void slowPressThenFourQuickSendsNothing() throws InterruptedException {
		SOSEmergencyPeopleDao.getSessionDao(app).insert(new SOSEmergencyPeople("张三", "13800000011", "请帮我报警", USER));
		startSos();
		// After the second sleep the count restarts, so the loop below makes only four quick
		// presses, one short of five.
		pressHome();
		// the receiver reads the wall clock
		Thread.sleep(1100);
		pressHome();
		Thread.sleep(1100);
		for (int i = 0; i < 4; i++) {
			pressHome();
		}
		assertTrue(RecordingSmsManager.sent.isEmpty());
	}

	/** The SOS switch's service, on a phone with a SIM and the SMS permission. */
	private void startSos() {
		// Unlike the test above, SEND_SMS is granted up front, so no permission screen appears;
		// the service is only created, with no start command.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
		Robolectric.buildService(SOService.class).create();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pressHome() {
		// The broadcast with reason homekey is what the system sends on a Home press; idling the
		// looper delivers it to the registered receiver before the method returns.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Concatenates s n times; n of zero gives an empty string.
	 */
	private static String repeat(String s, int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(s);
		}
		return b.toString();
	}

	/**
	 * Robolectric's SmsManager keeps only the last message; this keeps each one. It also splits
	 * texts as a phone does for Chinese (70 characters a part): the host has no SMS service to ask.
	 * getDefault gives a new manager, as the host's one may be older than this shadow.
	 */
	@Implements(SmsManager.class)
	public static class RecordingSmsManager extends ShadowSmsManager {

		/**
		 * One {destination, text} pair per sendTextMessage call, in call order; it is static, so
		 * logIn clears it.
		 */
		static final List<String[]> sent = new ArrayList<>();

		@Implementation
		protected static SmsManager getDefault() {
			// Calls SmsManager's (Context, int) constructor by reflection, with the default
			// subscription id.
			return ReflectionHelpers.callConstructor(SmsManager.class,
					ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()),
					ClassParameter.from(int.class, SubscriptionManager.DEFAULT_SUBSCRIPTION_ID));
		}

		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			ArrayList<String> parts = new ArrayList<>();
			// Cuts every 70 characters: 150 characters give parts of 70, 70 and 10, and an empty
			// text gives no parts.
			for (int i = 0; i < text.length(); i += 70) {
				parts.add(text.substring(i, Math.min(text.length(), i + 70)));
			}
			return parts;
		}

		@Implementation
		@Override
		protected void sendTextMessage(String destination, String scAddress, String text, PendingIntent sentIntent,
				PendingIntent deliveryIntent) {
			// Recording happens before the call to the base shadow, so that shadow still keeps its
			// own last-message state.
			sent.add(new String[]{destination, text});
			super.sendTextMessage(destination, scAddress, text, sentIntent, deliveryIntent);
		}
	}
}
