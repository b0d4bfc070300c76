package com.belmetec.android.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belmetec.android.Host;
import com.belmetec.android.R;
import com.belmetec.android.db.Contacts;
import com.belmetec.android.db.ContactsDao;
import com.belmetec.android.fragment.GoFragment;
import com.belmetec.android.util.Event;
import com.belmetec.stub.server.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.belmetec.android.activity.AccountTest.logIn;
import static com.belmetec.android.activity.AccountTest.registerAndLogin;
import static com.belmetec.android.activity.AccountTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account from the home screen's right drawer: the saved profile name shows there, 退出登录 clears the
 * user and the cached contacts, and the name then opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDrawerTest {

	@BeforeClass
	public static void startBackend() {
		// This must be assigned before any test runs, because registerAndLogin waits on
		// backend.lastSmsCode for the code it types.
		AccountTest.backend = BackendServer.start(BackendServer.DEFAULT_PORT);
	}

	@AfterClass
	public static void stopBackend() {
		AccountTest.backend.stop();
	}

	@Test
	public void profileNameLogoutAndLoginInDrawer() throws Exception {
		registerAndLogin("13800000010", "abc123");
		UserInfoActivity info = Host.start(UserInfoActivity.class, new Intent());
		Host.setText(info, R.id.username, "王五");
		// Stands in for the title bar's save button. The save completes later, so the test polls
		// the stored user instead of checking at once.
		info.onRightClickListener(null);
		Host.waitFor(() -> "王五".equals(user().getName()), 10000);

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		// The drawer below is read from this fragment, so it must be a GoFragment and also resumed
		// before the test goes on.
		Host.waitFor(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.container);
			return f instanceof GoFragment && f.isResumed();
		}, 10000);
		View drawer = ((GoFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).mDrawerLayout;
		TextView name = drawer.findViewById(R.id.scroll_view).findViewById(R.id.username);
		assertEquals("王五", name.getText().toString());

		// 退出登录
		ContactsDao.getSessionDao(main).insertOrReplace(new Contacts(1, "赵六", "13700000000", true, "1"));
		drawer.findViewById(R.id.label8).performClick();
		Host.click(ShadowDialog.getLatestDialog(), main.getString(R.string.at_exit));
		assertEquals(main.getString(R.string.dialog_login_exit_success), ShadowToast.getTextOfLatestToast());
		assertTrue(TextUtils.isEmpty(user().getUsername()));
		assertEquals(0, ContactsDao.getSessionDao(main).count());
		assertEquals(main.getString(R.string.login), name.getText().toString());

		// the name now opens the login screen; its result brings the user back to the drawer
		name.performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
		assertTrue(logIn(login, "13800000010", "abc123"));
		// Robolectric does not pass results between activities, so the login's LoginCode and its
		// result intent are delivered to the main screen here.
		shadowOf(main).receiveResult(started.intent, Event.LoginCode, shadowOf(login).getResultIntent());
		// The assertion that follows expects the restored name only after the activity has been
		// paused and resumed.
		controller.pause().resume();
		assertEquals("王五", name.getText().toString());
	}
}
