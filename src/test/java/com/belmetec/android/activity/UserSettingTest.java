/*
 * Registers one mobile on a local BackendServer shared by the class, logs in with it, and drives
 * UserSettingActivity. Four entries must open their screens for a result, and the SOS entry opens
 * with a plain start. The version entry answers with the up-to-date dialog. Confirming logout
 * clears the login, sets the LoginCode result, and leaves the logout entry hidden after a pause
 * and resume.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.view.View;

import com.belmetec.android.Host;
import com.belmetec.android.R;
import com.belmetec.android.util.Event;
import com.belmetec.android.view.dialog.NormalDialog;
import com.belmetec.stub.server.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings hub of the second version: each entry opens its screen, the version check answers,
 * and logging out clears the user.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSettingTest {

	private static final String MOBILE = "13933330001";
	/**
	 * Started once in startBackend and stopped in stopBackend, so the one test shares it.
	 */
	private static BackendServer backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = BackendServer.start(BackendServer.DEFAULT_PORT);
		// The mobile is signed up on the server before the test logs in with it.
		Host.register(backend, MOBILE);
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@Test
	public void entriesVersionAndLogout() throws Exception {
		Host.logIn(MOBILE);

		ActivityController<UserSettingActivity> controller = Robolectric.buildActivity(UserSettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserSettingActivity.class)).setup();
		final UserSettingActivity settings = controller.get();
		ShadowActivity shadow = shadowOf(settings);
		// Parallel arrays: the entry at index i must open the screen at the same index.
		int[] entries = { R.id.password_layout, R.id.train_layout, R.id.contacts_layout, R.id.address_layout };
		Class<?>[] screens = { UserResetPasswordActivity.class, Login12306Activity.class, ContactsActivity.class,
				AddressActivity.class };
		for (int i = 0; i < entries.length; i++) {
			settings.findViewById(entries[i]).performClick();
			Intent started = shadow.getNextStartedActivityForResult().intent;
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (i >= 2) {
				// contacts and addresses are managed here, not picked
				assertFalse(started.getBooleanExtra("Select", true));
			}
		}
		// The SOS entry uses a plain start rather than a start for result, so it is read with
		// getNextStartedActivity.
		settings.findViewById(R.id.sos_layout).performClick();
		assertEquals(SOSActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		// version check: this is the newest
		settings.findViewById(R.id.version_layout).performClick();
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog, 10000);
		assertEquals("当前已是最新版本", ((NormalDialog) ShadowDialog.getLatestDialog()).getContent());
		// Dismissed so that the logout confirmation becomes the latest dialog.
		ShadowDialog.getLatestDialog().dismiss();

		// log out: confirmed in the dialog; the entry goes away
		assertEquals(View.VISIBLE, settings.findViewById(R.id.exist_layout).getVisibility());
		settings.findViewById(R.id.exist_layout).performClick();
		Host.click(ShadowDialog.getLatestDialog(), "确定");
		assertFalse(settings.isLogin());
		assertEquals(Event.LoginCode, shadow.getResultCode());
		// The entry's visibility is checked again only after a pause and resume.
		controller.pause().resume();
		assertEquals(View.GONE, settings.findViewById(R.id.exist_layout).getVisibility());
	}
}
