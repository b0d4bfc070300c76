package com.belmetec.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: lets the host's main looper and the app's background requests run until a
 * condition holds, draws a screen into a PNG, sets up accounts and orders on the backend stand-in
 * and logs in as the app does, starts screens and hands their results back, finds and taps views,
 * and taps a day in the month calendar.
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
		return post("api/" + action + "?xml=" + URLEncoder.encode(xml, "UTF-8"), null);
	}

	/** Sends the body (none: a GET) to the path on the backend stand-in: its JSON answer. */
	public static JSONObject post(String path, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + BackendServer.DEFAULT_PORT + "/" + path).openConnection();
		if (body != null) {
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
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

	/** An order of the account for CA1501 北京-上海 (economy) on that day, through the stand-in's CreateOrder. */
	public static String createOrder(String mobile, LocalDate day, String... passengers) throws Exception {
		StringBuilder people = new StringBuilder();
		for (String p : passengers) {
			String[] f = p.split(",");
			people.append("<Passager><P_Type>").append(f[1]).append("</P_Type><Name>").append(f[0])
					.append("</Name><Id_Type>1</Id_Type><Id_No>").append(f[2])
					.append("</Id_No><Country_Code>CN</Country_Code><Birthday></Birthday><Sex>男</Sex>")
					.append("<Height></Height><Cabincode>Y</Cabincode></Passager>");
		}
		String xml = "<?xml version='1.0' encoding='utf-8' ?><Request><Username>" + mobile + "</Username>"
				+ "<Bxnum>0</Bxnum><Send_Type>1</Send_Type><Linkusers><Linkuser><Linkname>张三</Linkname>"
				+ "<Linktel>13700000000</Linktel></Linkuser></Linkusers><Trips><Trip><Fromcity>北京</Fromcity>"
				+ "<Tocity>上海</Tocity><Plan><Legs><Leg><Tripcode>CA1501</Tripcode><Stime>" + day + " 08:00:00</Stime>"
				+ "<Passagers>" + people + "</Passagers></Leg></Legs></Plan></Trip></Trips></Request>";
		JSONObject answer = post("api/CreateOrder", "cmd=" + xml);
		assertEquals("OK", answer.getString("Code"));
		return answer.getString("Orderid");
	}

	/** Starts the activity with the intent, set to its class. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), cls);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity the caller has just started for a result. */
	public static <T extends Activity> T next(Activity caller, Class<T> cls) {
		ShadowActivity.IntentForResult started = shadowOf(caller).peekNextStartedActivityForResult();
		assertNotNull(started);
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started.intent).setup().get();
	}

	/** Waits for the screen to close with the result code, and hands its result to the caller. */
	public static void returned(Activity caller, Activity screen, int resultCode) throws Exception {
		waitFor(screen::isFinishing, 10000);
		assertEquals(resultCode, shadowOf(screen).getResultCode());
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).receiveResult(started.intent, resultCode, shadowOf(screen).getResultIntent());
		waitFor(() -> true, 500);
	}

	/** Types the text into the activity's text view with the id. */
	public static void setText(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The text of the activity's text view with the id. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the text view with the id inside the view. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Now plus that many days. */
	public static Calendar inDays(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		return day;
	}

	/** The first view of that type in the tree (the view itself first), or null. */
	public static <T extends View> T find(View view, Class<T> type) {
		return type.cast(first(view, type::isInstance));
	}

	/** The first text view in the tree showing that text, or null. */
	public static View find(View view, String text) {
		return first(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	/** The first view in the tree (the view itself first) that matches, or null. */
	private static View first(View view, java.util.function.Predicate<View> match) {
		if (match.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = first(((ViewGroup) view).getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The dialog is showing that text. */
	public static boolean shows(Dialog dialog, String text) {
		return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
	}

	/** Clicks the dialog's button or list row that shows the text; fails if there is none. */
	public static void click(Dialog dialog, String text) {
		assertTrue(text, click(dialog.getWindow().getDecorView(), text));
	}

	/** Clicks the first view showing that text: a list row through its list, else the view. */
	public static boolean click(View view, String text) {
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getCount(); i++) {
				if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
					list.performItemClick(null, i, i);
					return true;
				}
			}
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Taps the day in a month calendar (CalendarActivity's or a date dialog's), turning its pages forward to it. */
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
