package com.belmetec.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetec.android.Host;
import com.belmetec.android.R;
import com.belmetec.android.db.User;
import com.belmetec.android.db.UserDao;
import com.belmetec.android.util.Event;
import com.belmetec.android.view.dialog.NormalDialog;
import com.belmetec.stub.server.BackendServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register with an SMS code, log in, change the password and save the profile, through the
 * screens, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * This field is package-visible so that AccountDrawerTest can set it, and static so the static
	 * helpers can reach it. passwordNotInAddress swaps the server out and back, so no test should
	 * hold on to an older instance.
	 */
	static BackendServer backend;

	@BeforeClass
	public static void startBackend() {
		backend = BackendServer.start(BackendServer.DEFAULT_PORT);
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** Login -> 注册新账号 -> SMS code, 60 s countdown -> back with the mobile -> password -> logged in. */
	@Test
	public void registerThenLogin() throws Exception {
		LoginActivity login = Host.start(LoginActivity.class, new Intent());
		login.findViewById(R.id.register).performClick();
		// The login screen starts registration for a result; the intent recorded here is what the
		// register screen is built from.
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(UserRegisterActivity.class.getName(), started.intent.getComponent().getClassName());
		// The default of 0 makes a missing extra fail the check instead of passing. Type 1 is the
		// register mode, and forgottenPassword expects 2.
		assertEquals(1, started.intent.getIntExtra("Type", 0));

		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class, started.intent).setup().get();
		final TextView getCode = register.findViewById(R.id.get_validate);
		Host.setText(register, R.id.username, "13800000000");
		getCode.performClick();
		// While the countdown runs, the button reads a number followed by " S", for example "59
		// S", and stays disabled.
		Host.waitFor(() -> getCode.getText().toString().matches("\\d+ S"), 10000);
		assertFalse(getCode.isEnabled());
		Host.setText(register, R.id.validate, backend.lastSmsCode("13800000000"));
		Host.setText(register, R.id.password, "abc123");
		Host.setText(register, R.id.password1, "abc123");
		register.findViewById(R.id.register).performClick();
		Host.waitFor(register::isFinishing, 10000);
		assertEquals(Event.CheckCode, shadowOf(register).getResultCode());
		// The register screen finishes with CheckCode. Feeding that result to the login screen is
		// what fills in the mobile checked next.
		shadowOf(login).receiveResult(started.intent, Event.CheckCode, shadowOf(register).getResultIntent());

		assertEquals("13800000000", ((TextView) login.findViewById(R.id.username)).getText().toString());
		Host.setText(login, R.id.password, "abc123");
		login.findViewById(R.id.login).performClick();
		Host.waitFor(login::isFinishing, 10000);
		assertEquals(Event.LoginCode, shadowOf(login).getResultCode());
		User user = user();
		assertEquals("13800000000", user.getUsername());
		assertEquals("13800000000", user.getMobile());
		assertFalse(user.getToken().isEmpty());
	}

	@Test
	public void wrongSmsCodeRefused() throws Exception {
		UserRegisterActivity register = Host.start(UserRegisterActivity.class, new Intent().putExtra("Type", 1));
		final TextView getCode = register.findViewById(R.id.get_validate);
		Host.setText(register, R.id.username, "13800000001");
		getCode.performClick();
		Host.waitFor(() -> backend.lastSmsCode("13800000001") != null, 10000);
		Host.setText(register, R.id.validate, "000000");
		Host.setText(register, R.id.password, "abc123");
		Host.setText(register, R.id.password1, "abc123");
		final View submit = register.findViewById(R.id.register);
		submit.performClick();
		// Submit turns enabled again once the answer has arrived, which makes it a signal that the
		// request is done before the toast is read.
		Host.waitFor(submit::isEnabled, 10000);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
	}

	@Test
	public void wrongPasswordRefused() throws Exception {
		registerAndLogin("13800000002", "abc123");
		LoginActivity login = Host.start(LoginActivity.class, new Intent());
		assertFalse(logIn(login, "13800000002", "abc124"));
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	/** Login -> 忘记密码: SMS code and a new password; the new one logs in. */
	@Test
	public void forgottenPassword() throws Exception {
		registerAndLogin("13800000005", "abc123");
		LoginActivity login = Host.start(LoginActivity.class, new Intent());
		login.findViewById(R.id.forget).performClick();
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		// Here the default is 1, the register mode, so a missing extra fails the check against 2.
		assertEquals(2, started.intent.getIntExtra("Type", 1));
		UserRegisterActivity forget = Robolectric.buildActivity(UserRegisterActivity.class, started.intent).setup().get();
		Host.setText(forget, R.id.username, "13800000005");
		forget.findViewById(R.id.get_validate).performClick();
		Host.waitFor(() -> backend.lastSmsCode("13800000005") != null, 10000);
		Host.setText(forget, R.id.validate, backend.lastSmsCode("13800000005"));
		Host.setText(forget, R.id.password, "new456");
		Host.setText(forget, R.id.password1, "new456");
		forget.findViewById(R.id.register).performClick();
		Host.waitFor(forget::isFinishing, 10000);
		// The screen's own result code is forwarded rather than a fixed one, so the login screen
		// reacts to whatever it actually reports.
		shadowOf(login).receiveResult(started.intent, shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
		assertEquals("13800000005", ((TextView) login.findViewById(R.id.username)).getText().toString());
		assertTrue(logIn(login, "13800000005", "new456"));
	}

	/** Drawer 修改密码: old password + new twice; the new one logs in, the old one no more. */
	@Test
	public void changePassword() throws Exception {
		registerAndLogin("13800000003", "abc123");
		UserResetPasswordActivity reset = Host.start(UserResetPasswordActivity.class, new Intent());
		Host.setText(reset, R.id.used_password, "abc123");
		Host.setText(reset, R.id.password, "xyz789");
		Host.setText(reset, R.id.password1, "xyz789");
		reset.findViewById(R.id.submit).performClick();
		// The success dialog appears only after the server answers, so the test waits for it to
		// exist and be showing.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
		assertEquals("密码重置成功。", ((NormalDialog) ShadowDialog.getLatestDialog()).getContent());

		// Each attempt gets a fresh login screen. The old password must now be refused and the new
		// one accepted.
		assertFalse(logIn(Host.start(LoginActivity.class, new Intent()), "13800000003", "abc123"));
		assertTrue(logIn(Host.start(LoginActivity.class, new Intent()), "13800000003", "xyz789"));
	}

	/** Register and login send the password in the request body, not in the address. */
	@Test
	public void passwordNotInAddress() throws Exception {
		final List<String> seen = new CopyOnWriteArrayList<>();
		// The shared backend is stopped to free the default port, so the recorder below can take
		// its place.
		backend.stop();
		HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", BackendServer.DEFAULT_PORT), 0);
		recorder.createContext("/", exchange -> {
			// Each request is recorded as the request URI, one space, then the body. This lets the
			// check below split address from body at the first space, since a URI holds no raw
			// space.
			seen.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// A 500 with length -1 sends no body, so every call fails. Registration and login
			// therefore each make exactly one request.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		recorder.start();
		try {
			UserRegisterActivity register = Host.start(UserRegisterActivity.class, new Intent().putExtra("Type", 1));
			Host.setText(register, R.id.username, "13800000009");
			Host.setText(register, R.id.validate, "1234");
			Host.setText(register, R.id.password, "pw4711");
			Host.setText(register, R.id.password1, "pw4711");
			register.findViewById(R.id.register).performClick();
			// Submitting the registration produces the first request; the refused login below
			// produces the second.
			Host.waitFor(() -> seen.size() == 1, 10000);
			assertFalse(logIn(Host.start(LoginActivity.class, new Intent()), "13800000009", "pw4711"));
			assertEquals(2, seen.size());
			for (String request : seen) {
				// Only the text before the first space, the request address, must not contain the
				// password.
				assertFalse(request, request.substring(0, request.indexOf(' ')).contains("pw4711"));
				assertTrue(request, request.contains("<Userpwd>pw4711</Userpwd>"));
			}
		} finally {
			recorder.stop(0);
			backend = BackendServer.start(BackendServer.DEFAULT_PORT);
		}
	}

	/** Drawer name -> 我的信息: name and sex saved on the server and in the stored user, shown again. */
	@Test
	public void profileSaved() throws Exception {
		registerAndLogin("13800000004", "abc123");
		UserInfoActivity info = Host.start(UserInfoActivity.class, new Intent());
		assertEquals("13800000004", ((TextView) info.findViewById(R.id.mobile)).getText().toString());
		Host.setText(info, R.id.username, "张三");
		info.findViewById(R.id.sex).performClick();
		// The second row of the sex picker is chosen; the check below expects its value in the
		// stored user.
		pick(ShadowDialog.getLatestDialog(), 1);
		info.onRightClickListener(null);
		Host.waitFor(() -> "张三".equals(user().getName()), 10000);
		assertEquals("女", user().getSex());

		// logged out and in again: the profile comes back from the server
		info.onInitUser();
		assertEquals(null, user().getName());
		assertTrue(logIn(Host.start(LoginActivity.class, new Intent()), "13800000004", "abc123"));
		assertEquals("张三", user().getName());
		info = Host.start(UserInfoActivity.class, new Intent());
		assertEquals("张三", ((TextView) info.findViewById(R.id.username)).getText().toString());
		assertEquals("女", ((TextView) info.findViewById(R.id.sex)).getText().toString());
	}

	// ---- helpers ----

	static User user() {
		// Reads the user stored in the session database through the application context, the same
		// store that the screens write to.
		return UserDao.getSessionDao(RuntimeEnvironment.getApplication()).user();
	}

	/** Fills the login screen and waits for the answer: true when it closed logged in. */
	static boolean logIn(final LoginActivity login, String mobile, String password) throws Exception {
		Host.setText(login, R.id.username, mobile);
		Host.setText(login, R.id.password, password);
		final View submit = login.findViewById(R.id.login);
		submit.performClick();
		// Either outcome ends the wait: the screen finishing means success, and the button turning
		// enabled again means a refusal.
		Host.waitFor(() -> login.isFinishing() || submit.isEnabled(), 10000);
		// A finishing screen counts as a login only when its result code is LoginCode.
		return login.isFinishing() && shadowOf(login).getResultCode() == Event.LoginCode;
	}

	/**
	 * Registers with the code the server issued, then logs in through a fresh screen. The test
	 * stops at once if either step fails.
	 */
	static void registerAndLogin(String mobile, String password) throws Exception {
		UserRegisterActivity register = Host.start(UserRegisterActivity.class, new Intent().putExtra("Type", 1));
		Host.setText(register, R.id.username, mobile);
		register.findViewById(R.id.get_validate).performClick();
		Host.waitFor(() -> backend.lastSmsCode(mobile) != null, 10000);
		Host.setText(register, R.id.validate, backend.lastSmsCode(mobile));
		Host.setText(register, R.id.password, password);
		Host.setText(register, R.id.password1, password);
		register.findViewById(R.id.register).performClick();
		Host.waitFor(register::isFinishing, 10000);
		assertTrue(logIn(Host.start(LoginActivity.class, new Intent()), mobile, password));
	}

	/** Taps the row of the picker dialog's list. */
	private static void pick(Dialog dialog, int position) {
		assertNotNull(dialog);
		ListView list = Host.find(dialog.getWindow().getDecorView(), ListView.class);
		// The row's position is also passed as its item id.
		list.performItemClick(null, position, position);
	}
}
