/*
 * Exercises the app's 12306 features against a local backend server whose store holds four 12306
 * accounts. Each test that logs in has its own account, so its passengers and orders stay
 * separate. The 12306 session cookie travels under the key cookie in Logger, which the tests set
 * or read around driving the screens. Helpers post to the server's 12306 calls directly to set up
 * and inspect the same session from outside the app. Picture codes are answered by reading the
 * expected answer from the server store and touching the matching tiles on the ImageValidate view,
 * and book chains these steps into a full order shared by the order and payment tests.
 */
package com.belmetec.android.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.belmetec.android.Host;
import com.belmetec.android.R;
import com.belmetec.android.adapter.PassengerAdapter;
import com.belmetec.android.db.Passenger;
import com.belmetec.android.db.SearchHistoryDao;
import com.belmetec.android.db.UserDao;
import com.belmetec.android.factory.PreferenceStore;
import com.belmetec.android.model.QueryParams;
import com.belmetec.android.util.Event;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.view.ImageValidate;
import com.belmetec.multway.model.client.OpenLeg;
import com.belmetec.multway.model.client.OpenPlan;
import com.belmetec.multway.model.client.OpenSeat;
import com.belmetec.stub.server.BackendServer;
import com.work.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 12306 account (login with picture code), its passengers beside the app's, a train order
 * on 12306 (query, submit, picture code, queue) and its payment, which the stand-in leaves unpaid;
 * with the wrong password, the wrong picture code and an expired 12306 session.
 */
@RunWith(RobolectricTestRunner.class)
public class Rail12306Test {

	private static final String MOBILE = "13900012306";
	/**
	 * Password for all four 12306 accounts; linkAccount also tries a wrong one.
	 */
	private static final String RAIL_PASSWORD = "rail1234";
	private static BackendServer backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = BackendServer.start(BackendServer.DEFAULT_PORT);
		Host.register(backend, MOBILE);
		// rail_login, rail_people, rail_order and rail_pay serve linkAccount, passengers,
		// createOrder and payIsAnsweredUnpaid in that order.
		for (String user : new String[] {"rail_login", "rail_people", "rail_order", "rail_pay"}) {
			backend.store().add12306Account(user, RAIL_PASSWORD);
		}
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@Before
	public void logIn() throws Exception {
		Host.logIn(MOBILE);
	}

	@Test
	public void linkAccount() throws Exception {
		// Built directly so the calling activity can be set before the screen's result is read.
		Login12306Activity login = Robolectric.buildActivity(Login12306Activity.class, new Intent()).setup().get();
		// Makes the login screen appear started for a result by the passenger page, so the result
		// code read at the end is recorded.
		shadowOf(login).setCallingActivity(new ComponentName(login, Passenger12306Activity.class));
		final ImageValidate picture = (ImageValidate) login.findViewById(R.id.validate);
		// The picture view becomes enabled once a picture is ready; later waits use the same sign
		// for the new picture after a failure.
		Host.waitFor(picture::isEnabled, 10000);

		login.findViewById(R.id.login).performClick();
		assertEquals(login.getString(R.string.tips_login12306_username), ShadowToast.getTextOfLatestToast());

		// wrong password: 12306 says so, and a new picture is shown
		Host.setText(login, R.id.username, "rail_login");
		Host.setText(login, R.id.password, "wrong");
		// The right tiles are marked, so only the password can fail.
		clickTiles(picture, true);
		login.findViewById(R.id.login).performClick();
		// The server's wrong-password text comes through as the toast, and the screen fetches a
		// new picture.
		Host.waitFor(() -> "密码输入错误".equals(ShadowToast.getTextOfLatestToast()) && picture.isEnabled(), 10000);

		// wrong picture code
		Host.setText(login, R.id.password, RAIL_PASSWORD);
		// Right password but a wrong tile: the picture check fails with tips_validate_12306_fail
		// and the screen stays open.
		clickTiles(picture, false);
		login.findViewById(R.id.login).performClick();
		Host.waitFor(() -> login.getString(R.string.tips_validate_12306_fail).equals(ShadowToast.getTextOfLatestToast())
				&& picture.isEnabled(), 10000);
		assertFalse(login.isFinishing());

		// Tiles are read again because each failed try brings a new picture with a new answer.
		clickTiles(picture, true);
		login.findViewById(R.id.login).performClick();
		Host.waitFor(login::isFinishing, 10000);
		// the passenger page refreshes on REQUEST_CODE_DETAIL
		assertEquals(RequestCodes.REQUEST_CODE_DETAIL, shadowOf(login).getResultCode());
		// On success the session cookie is written to Logger and PreferenceStore, and the username
		// to Logger, the app user and the 12306 search history.
		String cookie = Logger.getString("cookie");
		assertFalse(cookie.isEmpty());
		assertEquals(cookie, PreferenceStore.get("cookie"));
		assertEquals("rail_login", Logger.get("username"));
		assertEquals("rail_login", UserDao.getSessionDao(login).user().getTrainUser());
		assertEquals("rail_login", SearchHistoryDao.getSessionDao(login).listUser12306().get(0).getSearch());
		// A direct call with that cookie proves the session is logged in on the server.
		assertEquals(true, rail("GetPassenger12306", new JSONObject().put("cookie", cookie)).getBoolean("status"));
	}

	@Test
	public void passengers() throws Exception {
		// The 12306 session is made through the server's API, not the login screen, and handed to
		// the app through Logger.
		String cookie = railLogin("rail_people");
		Logger.put("cookie", cookie);
		// One passenger on each side, so each group starts with exactly one.
		addRailPassenger(cookie, "李四", "110101199001011234");
		addAppPassenger("王五", "110101198502023456");

		final Passenger12306Activity page = Robolectric.buildActivity(Passenger12306Activity.class,
				new Intent().putExtra("select", false)).setup().get();
		final ExpandableListView list = (ExpandableListView) page.getListView();
		final PassengerAdapter adapter = (PassengerAdapter) list.getExpandableListAdapter();
		// Group 0 holds the app's passengers and group 1 the 12306 account's, which carry source
		// 12306.
		Host.waitFor(() -> adapter.getChildrenCount(0) == 1 && adapter.getChildrenCount(1) == 1, 10000);
		assertEquals("王五", adapter.getPassenger(0, 0).getName());
		assertEquals("李四", adapter.getPassenger(1, 0).getName());
		assertEquals(12306, adapter.getPassenger(1, 0).getSource());

		// the two lists are synced: the app's passenger goes to 12306, 12306's to the account
		Host.waitFor(() -> railNames(cookie).contains("王五") && appNames().contains("李四"), 10000);

		// add from the 12306 group: the passenger is saved, and on the page's reload sent to 12306
		View header = adapter.getGroupView(1, true, null, list);
		// The 12306 group header is built through the adapter and its add icon clicked; the page
		// starts PassengerAddActivity for a result.
		header.findViewById(R.id.icon).performClick();
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(PassengerAddActivity.class.getName(), started.intent.getComponent().getClassName());
		// The started intent is replayed into a real add screen, since Robolectric does not start
		// it.
		PassengerAddActivity add = Robolectric.buildActivity(PassengerAddActivity.class, started.intent).setup().get();
		Host.setText(add, R.id.name, "赵六");
		Host.setText(add, R.id.number, "110101198803034567");
		// Saves through the same right-button handler that PeopleTest calls; this adult ID needs
		// no height.
		add.onRightClickListener(null);
		Host.waitFor(add::isFinishing, 10000);
		// Handing the add screen's result back to the page triggers its reload and the upload to
		// 12306 that the wait checks.
		shadowOf(page).receiveResult(started.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		Host.waitFor(() -> railNames(cookie).contains("赵六"), 10000);
	}

	@Test
	public void expiredSessionOnPassengerPage() throws Exception {
		Logger.put("cookie", "JSESSIONID=EXPIRED");
		Passenger12306Activity page = Robolectric.buildActivity(Passenger12306Activity.class,
				new Intent().putExtra("select", false)).setup().get();
		// Once the server rejects the session, the page drops the cookie from PreferenceStore, and
		// the 12306 group stays empty.
		Host.waitFor(() -> PreferenceStore.get("cookie") == null, 10000);
		PassengerAdapter adapter = (PassengerAdapter) ((ExpandableListView) page.getListView()).getExpandableListAdapter();
		assertEquals(0, adapter.getChildrenCount(1));
	}

	@Test
	public void createOrder() throws Exception {
		// book returns the order screen already finishing after a successful submit.
		Order12306CreateActivity order = book("rail_order", "孙七", "110101199204045678");
		Intent pay = shadowOf(order).getNextStartedActivity();
		assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
		// The finished order screen has started PayOrderActivity and set REQUEST_SUBMIT.
		assertEquals(RequestCodes.REQUEST_SUBMIT, shadowOf(order).getResultCode());
		// 12306 holds the order, unpaid
		JSONArray unpaid = rail("QueryMyOrderNoComplete", new JSONObject().put("cookie", Logger.getString("cookie")))
				.getJSONObject("data").getJSONArray("orderDBList");
		assertEquals(1, unpaid.length());
		// The single unpaid order is for train G1, the leg that orderIntent builds.
		assertEquals("G1", unpaid.getJSONObject(0).getString("train_code_page"));
	}

	@Test
	public void payIsAnsweredUnpaid() throws Exception {
		Order12306CreateActivity order = book("rail_pay", "周八", "110101199305056789");
		Intent intent = shadowOf(order).getNextStartedActivity();
		// Payment runs in a real PayOrderActivity built from the intent the order screen started.
		final PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, intent).setup().get();
		ListView ways = (ListView) pay.findViewById(R.id.list);
		// Only one way to pay is offered.
		assertEquals(1, ways.getAdapter().getCount());
		// Choosing it shows the web view; its page is read from the data last loaded into it.
		ways.performItemClick(ways.getChildAt(0), 0, 0);
		final View web = pay.findViewById(R.id.webview);
		Host.waitFor(web::isShown, 10000);
		String page = shadowOf((android.webkit.WebView) web).getLastLoadData().data;
		// The page states that the order is still awaiting payment.
		assertTrue(page, page.contains("订单仍为待支付"));

		// leaving the bank's page asks 12306 for paid orders: none, so the screen stays
		pay.finish();
		// While the web view is shown, finish() hides it instead of closing the screen.
		assertFalse(web.isShown());
		// Host.run(1500) leaves 1500 ms for the paid-order query; with no order paid, the screen
		// stays open.
		Host.run(1500);
		assertFalse(pay.isFinishing());
		JSONArray unpaid = rail("QueryMyOrderNoComplete", new JSONObject().put("cookie", Logger.getString("cookie")))
				.getJSONObject("data").getJSONArray("orderDBList");
		// The order is still unpaid on the server.
		assertEquals(1, unpaid.length());
	}

	@Test
	public void expiredSessionAsksToLogInAgain() throws Exception {
		Logger.put("cookie", "JSESSIONID=EXPIRED");
		Order12306CreateActivity order = Robolectric.buildActivity(Order12306CreateActivity.class,
				orderIntent("吴九", "110101199406067890")).setup().get();
		// With the expired session the order screen shows a dialog and clears the cookie from
		// Logger.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
		assertNull(Logger.getString("cookie"));
		// Choosing dialog_login_rest starts Login12306Activity for a result with
		// REQUEST_CODE_LOGIN_12306.
		Host.click(ShadowDialog.getLatestDialog(), order.getString(R.string.dialog_login_rest));
		ShadowActivity.IntentForResult started = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(Login12306Activity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(RequestCodes.REQUEST_CODE_LOGIN_12306, started.requestCode);
	}

	// ---- booking ----

	/** Logs the 12306 account in, gives it the passenger, and books G1 for him (one wrong picture code first). */
	private static Order12306CreateActivity book(String user, String name, String idNo) throws Exception {
		// The session and passenger are set up through the server's API, so only the ordering goes
		// through the screens.
		String cookie = railLogin(user);
		Logger.put("cookie", cookie);
		addRailPassenger(cookie, name, idNo);
		final Order12306CreateActivity order = Robolectric.buildActivity(Order12306CreateActivity.class,
				orderIntent(name, idNo)).setup().get();
		final ImageValidate picture = (ImageValidate) order.findViewById(R.id.validate);
		Host.waitFor(picture::isEnabled, 10000);
		// A wrong picture code goes first: the submit fails with a toast, and a new picture must
		// arrive before the second try.
		clickTiles(picture, false);
		order.findViewById(R.id.submit).performClick();
		Host.waitFor(() -> order.getString(R.string.tips_validate_12306_fail).equals(ShadowToast.getTextOfLatestToast())
				&& picture.isEnabled(), 10000);
		// The right tiles for the new picture.
		clickTiles(picture, true);
		order.findViewById(R.id.submit).performClick();
		// A 15000 ms limit, longer than elsewhere, because submit, picture check and queue all run
		// before the screen finishes.
		Host.waitFor(order::isFinishing, 15000);
		return order;
	}

	/** A plan with train G1 北京南 -> 上海虹桥 in two days, the passenger in second class. */
	private static Intent orderIntent(String name, String idNo) {
		// Two days ahead, so the train date is always in the future.
		String day = LocalDate.now().plusDays(2).toString();
		OpenLeg leg = new OpenLeg();
		leg.setMode(2);
		leg.setRouteId("G1");
		leg.setStartTime(day + " 09:00:00");
		leg.setEndTime(day + " 13:28:00");
		leg.setFromStop("北京南");
		leg.setToStop("上海虹桥");
		leg.setFromStopCode("VNP");
		leg.setToStopCode("AOH");
		OpenPlan plan = new OpenPlan();
		plan.setLegs(new ArrayList<>(Arrays.asList(leg)));
		Passenger passenger = new Passenger(1L, name, "1", "1990-01-01", 170, "CN", "男", "1", "", "", idNo, "");
		OpenSeat seat = new OpenSeat();
		seat.setCode("O");
		seat.setName("二等座");
		// The seat key joins the leg's route id and both stop codes with underscores; keep it in
		// step if the leg changes.
		passenger.put("G1_VNP_AOH", seat);
		QueryParams params = new QueryParams();
		params.setPlan(plan);
		params.setPassengers(new ArrayList<>(Arrays.asList(passenger)));
		// The cast picks the Serializable overload of putExtra for the list.
		return new Intent().putExtra("plan", (Serializable) new ArrayList<>(Arrays.asList(params)));
	}

	// ---- the picture code ----

	/**
	 * Marks the tiles that answer the picture shown (or one that does not), touching the view where
	 * the picture's tile lies. Tiles: 4 x 2 of 67 px with 5 px gaps, under a 40 px bar.
	 */
	private static void clickTiles(ImageValidate view, boolean right) {
		// The answer belongs to the session named by the Logger cookie, so that cookie must be the
		// one whose picture is shown; it is a flat list x,y,x,y in picture pixels.
		String answer = backend.store().railPictureAnswer(Logger.getString("cookie"));
		Set<Integer> tiles = new HashSet<>();
		String[] f = answer.split(",");
		for (int i = 0; i < f.length; i += 2) {
			// Each x,y pair maps to row (y + 10 - 40) / 72 and column (x + 10) / 72, and tile =
			// row * 4 + column, where 72 is a 67 px tile plus a 5 px gap. For 110,150: row 120 /
			// 72 = 1, column 120 / 72 = 1, tile 5.
			tiles.add((Integer.parseInt(f[i + 1]) + 10 - 40) / 72 * 4 + (Integer.parseInt(f[i]) + 10) / 72);
		}
		if (!right) {
			// For a wrong answer, only the lowest tile not in the answer is marked: answers at
			// tiles 0 and 5 give tile 1.
			int other = 0;
			while (tiles.contains(other)) {
				other++;
			}
			tiles = new HashSet<>(Arrays.asList(other));
		}
		// Ratio of bitmap pixels to view pixels, so picture coordinates are divided by it to reach
		// view coordinates.
		float sx = ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() / (float) view.getWidth();
		float sy = ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() / (float) view.getHeight();
		// 16 dp in view pixels, added to both touch coordinates.
		float half = 16 * view.getResources().getDisplayMetrics().density;
		for (int tile : tiles) {
			// the mark's corner in the picture, inside the tile
			float x = 35 + tile % 4 * 72, y = 68 + tile / 4 * 72;
			long now = SystemClock.uptimeMillis();
			// One ACTION_DOWN per tile, with no up event.
			MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x / sx + half, y / sy + half, 0);
			view.dispatchTouchEvent(down);
			down.recycle();
		}
	}

	// ---- the stand-ins, as a second browser would see them ----

	private static JSONObject rail(String name, JSONObject body) throws Exception {
		// Posts straight to the server's 12306 calls, outside the app.
		return Host.post("12306/" + name, body.toString());
	}

	/** A logged-in 12306 session's cookie. */
	private static String railLogin(String user) throws Exception {
		// Gets a fresh cookie, then asks for a picture so the store holds an answer for it, then
		// logs in with that answer; an empty messages array means success.
		String cookie = rail("GetCookie", new JSONObject()).getString("cookie");
		rail("GetValidateImg", new JSONObject().put("cookie", cookie).put("type", 1));
		JSONObject login = rail("Login12306", new JSONObject().put("cookie", cookie).put("username", user)
				.put("password", RAIL_PASSWORD).put("validateCode", backend.store().railPictureAnswer(cookie)));
		assertEquals(0, login.getJSONArray("messages").length());
		return cookie;
	}

	private static void addRailPassenger(String cookie, String name, String idNo) throws Exception {
		JSONObject added = rail("AddPassenger12306", new JSONObject().put("cookie", cookie).put("name", name)
				.put("passengerIdNo", idNo).put("idType", "1").put("passengerType", "1").put("sex", "M"));
		// A true flag in data means the server accepted the passenger.
		assertTrue(added.getJSONObject("data").getBoolean("flag"));
	}

	private static List<String> railNames(String cookie) throws Exception {
		// Read fresh on each call, so the waits can poll it until a synced name appears.
		JSONArray list = rail("GetPassenger12306", new JSONObject().put("cookie", cookie)).getJSONObject("data")
				.getJSONArray("normal_passengers");
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.length(); i++) {
			names.add(list.getJSONObject(i).getString("passenger_name"));
		}
		return names;
	}

	private static void addAppPassenger(String name, String idNo) throws Exception {
		// Builds the nested Compassengers, Compassenger, Idcards and Idcard request for the app's
		// own passenger list; Code OK means it was saved.
		Map<String, Object> card = new HashMap<>();
		card.put("Idtype", 1);
		card.put("Idno", idNo);
		Map<String, Object> cards = new HashMap<>();
		cards.put("Idcard", card);
		Map<String, Object> p = new HashMap<>();
		p.put("Name", name);
		p.put("P_type", 1);
		p.put("Sex", "男");
		p.put("Height", 170);
		p.put("Idcards", cards);
		Map<String, Object> ps = new HashMap<>();
		ps.put("Compassenger", p);
		Map<String, Object> params = new HashMap<>();
		params.put("Username", MOBILE);
		params.put("Compassengers", ps);
		assertEquals("OK", Host.call("UpdateCompassenger", params).getString("Code"));
	}

	private static List<String> appNames() throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("Username", MOBILE);
		// The names sit in the Compassenger array of the first Compassengers entry.
		JSONArray list = Host.call("SeachCompassenger", params).getJSONArray("Compassengers").getJSONObject(0)
				.getJSONArray("Compassenger");
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.length(); i++) {
			names.add(list.getJSONObject(i).getString("Name"));
		}
		return names;
	}
}
