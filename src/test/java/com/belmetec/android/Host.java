package com.belmetec.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belmetec.android.db.AddressDao;
import com.belmetec.android.db.ContactsDao;
import com.belmetec.android.db.PassengerDao;
import com.belmetec.android.db.User;
import com.belmetec.android.db.UserDao;
import com.belmetec.android.util.XmlParamsUtil;
import com.belmetec.stub.server.BackendServer;
import com.calendar.picker.CalendarDay;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: lets the host's main looper and the app's background requests run until a
 * condition holds, draws a screen into a PNG, sets up accounts on the backend stand-in and logs
 * in as the app does, and taps a day in the month calendar.
 */
public final class Host {

	private Host() {
	}

	/** Runs the main looper (its clock too) until the condition holds; fails after timeoutMs. */
	public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper (its clock too) for about ms of real time, letting requests finish. */
	public static void run(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** Draws the view (laid out at 1080x1920 if it has no size yet) into a PNG file. */
	public static File screenshot(View root, String name) throws Exception {
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 1080, 1920);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Calls an old-API action on the backend stand-in with the params as the app sends them. */
	public static JSONObject call(String action, Map<String, Object> params) throws Exception {
		String xml = XmlParamsUtil.getXmlParams(params);
		URL url = new URL("http://127.0.0.1:8090/api/" + action + "?xml=" + URLEncoder.encode(xml, "UTF-8"));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try (InputStream in = conn.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Registers the mobile with the SMS code the stand-in issued, and logs in: the session token. */
	public static String register(BackendServer backend, String mobile) throws Exception {
		Map<String, Object> sms = new HashMap<>();
		sms.put("Usermobile", mobile);
		sms.put("Type", 1);
		assertEquals("OK", call("GetValadateImg", sms).getString("Code"));
		Map<String, Object> register = new HashMap<>();
		register.put("Usermobile", mobile);
		register.put("Valadatenum", backend.lastSmsCode(mobile));
		register.put("Userpwd", "123456");
		register.put("Type", 1);
		assertEquals("OK", call("ValadateValImg", register).getString("Code"));
		Map<String, Object> login = new HashMap<>();
		login.put("Username", mobile);
		login.put("Userpwd", "123456");
		return call("Login", login).getString("Token");
	}

	/** Registers the mobile with the stand-in and gives it one adult passenger and one contact. */
	public static void seed(BackendServer backend, String mobile) throws Exception {
		register(backend, mobile);

		Map<String, Object> card = new LinkedHashMap<>();
		card.put("Idtype", "1");
		card.put("Last_Name", "");
		card.put("First_Name", "");
		card.put("Idno", "110101198001011234");
		card.put("EXP_Date", "");
		Map<String, Object> cards = new HashMap<>();
		cards.put("Idcard", card);
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("Name", "张三");
		p.put("P_type", "1");
		p.put("Birthday", "1980-01-01");
		p.put("Height", 175);
		p.put("Nationality", "86");
		p.put("Sex", "1");
		p.put("Idcards", cards);
		Map<String, Object> ps = new HashMap<>();
		ps.put("Compassenger", p);
		Map<String, Object> passenger = new HashMap<>();
		passenger.put("Username", mobile);
		passenger.put("Compassengers", ps);
		assertEquals("OK", call("UpdateCompassenger", passenger).getString("Code"));

		Map<String, Object> c = new HashMap<>();
		c.put("Linkname", "李四");
		c.put("Linktel", "13600000000");
		c.put("Type", 1);
		Map<String, Object> cs = new HashMap<>();
		cs.put("Linkuser", c);
		Map<String, Object> contact = new HashMap<>();
		contact.put("Username", mobile);
		contact.put("Linkusers", cs);
		assertEquals("OK", call("UpdateLinkuser", contact).getString("Code"));
	}

	/** Logs in with the stand-in and stores the user the way LoginActivity does. */
	public static void logIn(String mobile) throws Exception {
		Map<String, Object> login = new HashMap<>();
		login.put("Username", mobile);
		login.put("Userpwd", "123456");
		JSONObject answer = call("Login", login);
		JSONObject info = answer.getJSONArray("Userinfo").getJSONObject(0);
		UserDao dao = UserDao.getSessionDao(RuntimeEnvironment.getApplication());
		if (dao.user() == null) {
			dao.insert(new User());
		}
		User user = dao.user();
		user.setUsername(mobile);
		user.setToken(answer.getString("Token"));
		user.setName(info.optString("Membername"));
		user.setMobile(info.optString("Mobile"));
		dao.update(user);
		// the previous account's lists go, as when the app logs out (DrawerRightManager)
		AddressDao.getSessionDao(RuntimeEnvironment.getApplication()).deleteAll();
		ContactsDao.getSessionDao(RuntimeEnvironment.getApplication()).deleteAll();
		PassengerDao.getSessionDao(RuntimeEnvironment.getApplication()).deleteAll();
	}

	/** Taps the day in a month calendar (CalendarActivity's), turning its pages forward to it. */
	public static void pickDay(View grid, Calendar day) {
		View cell = findDay(grid, day);
		for (int page = 0; cell == null && page < 13; page++) {
			findDay(grid, null).performClick();
			cell = findDay(grid, day);
		}
		cell.performClick();
	}

	/** The enabled cell of that day, or with day null the next-month arrow. */
	private static View findDay(View view, Calendar day) {
		if (day == null ? view instanceof TextView && "›".contentEquals(((TextView) view).getText())
				: view.isEnabled() && view.getTag() instanceof CalendarDay && sameDay(((CalendarDay) view.getTag()).getCalendar(), day)) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findDay(group.getChildAt(i), day);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
