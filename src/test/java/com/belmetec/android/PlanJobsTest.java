package com.belmetec.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetec.android.activity.CalendarActivity;
import com.belmetec.android.activity.CanvasActivity;
import com.belmetec.android.activity.CityActivity;
import com.belmetec.android.activity.MainActivity;
import com.belmetec.android.activity.SpeechActivity;
import com.belmetec.android.db.City;
import com.belmetec.android.db.CityDao;
import com.belmetec.android.db.GoHistory;
import com.belmetec.android.db.GoHistoryDao;
import com.belmetec.android.fragment.GoFragment;
import com.belmetec.android.view.SideBar;
import com.belmetec.android.view.dialog.NormalDialog;
import com.belmetec.stub.server.BackendServer;
import com.iflytek.cloud.SpeechUnderstander;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs that start on the home screen (GoFragment, as MainActivity shows it): plan a trip,
 * search by voice, compare and filter the plans; against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest {

	private static BackendServer backend;

	private MainActivity main;
	private GoFragment go;

	@BeforeClass
	public static void startBackend() {
		backend = BackendServer.start(BackendServer.DEFAULT_PORT);
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** From and to in CityActivity, the date in CalendarActivity, two adults; the plans drawn. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the layout checks need text measured as drawn
	public void planTripDrawsTheStandInsPlans() throws Exception {
		home();
		pickCity(R.id.from_layout, "北京", false);
		pickCity(R.id.to_layout, "上海", true);
		pickDate(Host.inDays(2));
		assertEquals("北京", text(R.id.from));
		assertEquals("上海", text(R.id.to));
		click(R.id.passenger_number);
		popupView(R.id.add1).performClick();
		assertEquals("2" + go.getString(R.string.go_passenger), text(R.id.passenger));

		CanvasActivity canvas = submit();
		JSONObject plan = drawnPlan(canvas);
		JSONArray legs = plan.getJSONArray("legs");
		assertEquals("北京", legs.getJSONObject(0).getString("fromcity"));
		assertEquals("上海", legs.getJSONObject(legs.length() - 1).getString("tocity"));
		assertEquals(price(plan), Host.text(canvas, R.id.price));
		assertEquals("2" + go.getString(R.string.go_passenger), Host.text(canvas, R.id.passenger));
		// the title reads the route and the day apart
		View title = canvas.getSupportActionBar().getCustomView();
		assertFalse(cover(title.findViewById(R.id.switch_time), (View) title.findViewById(R.id.from).getParent()));

		// other cities, other plans: 成都 to 重庆 goes by train or coach only
		pickCityByLetter(R.id.from_layout, "C", "成都");
		pickCity(R.id.to_layout, "重庆", true);
		JSONObject other = drawnPlan(submit()).getJSONArray("legs").getJSONObject(0);
		assertEquals("成都", other.getString("fromcity"));
		assertNotEquals("1", other.getString("mode"));
	}

	/** GoFragment's own checks: at most 9 passengers, no past date; one city twice gives no plans. */
	@Test
	public void goFragmentChecksTheSearch() throws Exception {
		Calendar yesterday = Host.inDays(-1);
		GoHistoryDao.getSessionDao(RuntimeEnvironment.getApplication())
				.insert(new GoHistory("北京,BJS", "上海,SHA", yesterday.getTimeInMillis()));
		home();
		assertEquals("北京", text(R.id.from));

		click(R.id.passenger_number);
		for (int i = 0; i < 9; i++) {
			popupView(R.id.add1).performClick();
		}
		assertEquals("9" + go.getString(R.string.go_passenger), text(R.id.passenger));
		assertEquals(go.getString(R.string.go_passenger_max), ShadowToast.getTextOfLatestToast());

		click(R.id.submit);
		assertEquals(go.getString(R.string.go_time_fail), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		pickDate(Host.inDays(1));
		pickCity(R.id.to_layout, "北京", false);
		CanvasActivity canvas = submit();
		Host.waitFor(() -> tip(canvas) != null, 10000);
		assertEquals(canvas.getString(R.string.tips_no_date), tip(canvas));
	}

	/** The words heard in SpeechActivity fill from, to and date, and GoFragment searches. */
	@Test
	public void voiceFillsTheSearch() throws Exception {
		home();
		Intent[] request = new Intent[1];
		SpeechUnderstander.hear("我想明天从上海去北京");
		SpeechActivity speech = open(R.id.speech, SpeechActivity.class, request);
		Host.waitFor(speech::isFinishing, 10000);
		back(request[0], speech);
		assertEquals("上海", text(R.id.from));
		assertEquals("北京", text(R.id.to));
		Calendar tomorrow = Host.inDays(1);
		assertEquals(new SimpleDateFormat("MM月dd日").format(tomorrow.getTime()), text(R.id.date));

		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(CanvasActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("SHA", search.getStringExtra("Fromcity"));
		assertEquals("BJS", search.getStringExtra("Tocity"));
		assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH), search.getIntExtra("day", 0));
	}

	/** A trip a year ahead: the filter narrows the plans to direct flights of one airline; a flight's rules. */
	@Test
	public void filterNarrowsThePlansAndRulesAreShown() throws Exception {
		home();
		pickCity(R.id.from_layout, "北京", false);
		pickCity(R.id.to_layout, "上海", false);
		pickDate(Host.inDays(360));
		CanvasActivity canvas = submit();
		drawnPlan(canvas);

		canvas.findViewById(R.id.more).performClick();
		ListView plans = canvas.findViewById(R.id.query_list);
		int all = plans.getAdapter().getCount();
		assertTrue(all >= 5);
		canvas.findViewById(R.id.fab).performClick();
		Host.waitFor(() -> canvas.findViewById(R.id.float_layout).getVisibility() == View.VISIBLE, 5000);
		canvas.findViewById(R.id.label7_layout).performClick();
		canvas.findViewById(R.id.air_layout).performClick();
		pickInSheet("东方航空");
		assertEquals("东方航空", Host.text(canvas, R.id.air_plane));
		canvas.findViewById(R.id.through_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(plans.getAdapter().getCount() > 0 && plans.getAdapter().getCount() < all);
		for (int i = 0; i < plans.getAdapter().getCount(); i++) {
			JSONArray legs = ((JSONObject) plans.getAdapter().getItem(i)).getJSONArray("legs");
			assertEquals(1, legs.length());
			assertEquals("东方航空", legs.getJSONObject(0).getString("aircomname"));
		}

		// the rules of the drawn plan's flight
		JSONObject flight = ((JSONObject) plans.getAdapter().getItem(0)).getJSONArray("legs").getJSONObject(0);
		plans.performItemClick(null, 0, 0);
		canvas.findViewById(R.id.detail).performClick();
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
		String rules = ((NormalDialog) ShadowDialog.getLatestDialog()).getContent();
		assertTrue(rules, rules.startsWith("东方航空" + flight.getString("no") + "\n"));
		assertTrue(rules, rules.contains("退票"));
	}

	// ---- helpers ----

	private void home() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GoFragment
				&& main.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null, 10000);
		go = (GoFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
		Host.waitFor(() -> !CityDao.getSessionDao(main).listHotCity().isEmpty(), 10000);
	}

	private String text(int id) {
		return ((TextView) go.getView().findViewById(id)).getText().toString();
	}

	/** The text of the floating tip the activity shows under its title bar, or null. */
	private static String tip(Activity activity) {
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup == null || !popup.isShowing() || popup.getContentView().findViewById(R.id.tips) == null) {
			return null;
		}
		return ((TextView) popup.getContentView().findViewById(R.id.tips)).getText().toString();
	}

	private void click(int id) {
		go.getView().findViewById(id).performClick();
	}

	/** A view of the popup shown last (the passenger counter). */
	private static View popupView(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Taps a field of GoFragment and opens the activity it starts. */
	private <T extends Activity> T open(int id, Class<T> type, Intent[] request) {
		click(id);
		request[0] = shadowOf(main).getNextStartedActivity();
		assertNotNull("nothing started; the last toast: " + ShadowToast.getTextOfLatestToast(), request[0]);
		assertEquals(type.getName(), request[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, request[0]).setup().get();
	}

	/** Hands the finished activity's result back to the screen that started it. */
	private void back(Intent request, Activity done) throws Exception {
		assertTrue(done.isFinishing());
		shadowOf(main).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a city in CityActivity: a hot city, or by typing it into the search field. */
	private void pickCity(int field, String name, boolean search) throws Exception {
		Intent[] request = new Intent[1];
		CityActivity city = open(field, CityActivity.class, request);
		AdapterView<?> list;
		if (search) {
			((TextView) city.findViewById(R.id.search)).setText(name);
			list = (ListView) ((android.view.ViewGroup) city.findViewById(R.id.list_view)).getChildAt(0);
		} else {
			list = city.findViewById(R.id.grid);
		}
		final AdapterView<?> view = list;
		Host.waitFor(() -> position(view, name) >= 0, 5000);
		int p = position(view, name);
		view.performItemClick(null, p, 0);
		back(request[0], city);
	}

	/** Picks a city in CityActivity's list after touching its letter on the A–Z bar and lifting. */
	private void pickCityByLetter(int field, String letter, String name) throws Exception {
		Intent[] request = new Intent[1];
		CityActivity city = open(field, CityActivity.class, request);
		ListView list = (ListView) ((android.view.ViewGroup) city.findViewById(R.id.list_view)).getChildAt(0);
		Host.waitFor(() -> position(list, name) >= 0, 5000);
		SideBar bar = city.findViewById(R.id.side);
		float y = (java.util.Arrays.asList(bar.letters).indexOf(letter) + 0.5f) * bar.getHeight() / bar.letters.length;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.isShown());
		City first = (City) list.getItemAtPosition(list.getFirstVisiblePosition());
		assertTrue(first.getCity(), first.getState().startsWith(letter));
		list.performItemClick(null, position(list, name), 0);
		back(request[0], city);
	}

	private static int position(AdapterView<?> list, String name) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof com.belmetec.android.db.City && name.equals(((com.belmetec.android.db.City) item).getCity())) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the entry of the picker sheet shown last. */
	private static void pickInSheet(String entry) throws Exception {
		ListView sheet = Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < sheet.getAdapter().getCount(); i++) {
			if (entry.equals(String.valueOf(sheet.getAdapter().getItem(i)))) {
				sheet.performItemClick(null, i, 0);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(entry + " not offered");
	}

	/** Picks the day in CalendarActivity's month grid. */
	private void pickDate(Calendar day) throws Exception {
		Intent[] request = new Intent[1];
		CalendarActivity calendar = open(R.id.date_layout, CalendarActivity.class, request);
		Host.pickDay(calendar.findViewById(R.id.calendar), day);
		back(request[0], calendar);
	}

	/** Taps submit and opens the CanvasActivity it starts. */
	private CanvasActivity submit() {
		Intent[] request = new Intent[1];
		return open(R.id.submit, CanvasActivity.class, request);
	}

	/** Waits until CanvasActivity has drawn a plan and returns it. */
	private static JSONObject drawnPlan(CanvasActivity canvas) throws Exception {
		View line = canvas.findViewById(R.id.draw_line);
		Host.waitFor(() -> line.getTag() instanceof JSONObject, 10000);
		return (JSONObject) line.getTag();
	}

	/** Whether two laid-out views cover each other on the screen. */
	private static boolean cover(View a, View b) {
		Rect r = new Rect();
		Rect s = new Rect();
		return a.getGlobalVisibleRect(r) && b.getGlobalVisibleRect(s) && Rect.intersects(r, s);
	}

	private static String price(JSONObject plan) throws Exception {
		return String.valueOf(plan.getDouble("Price")).replace(".0", "");
	}
}
