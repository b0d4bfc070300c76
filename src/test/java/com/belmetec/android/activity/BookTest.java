package com.belmetec.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.belmetec.android.Host;
import com.belmetec.android.R;
import com.belmetec.android.model.QueryParams;
import com.belmetec.android.util.Event;
import com.belmetec.android.view.WebViewProgress;
import com.belmetec.android.wxapi.WXPayEntryActivity;
import com.belmetec.multway.model.client.OpenLeg;
import com.belmetec.stub.server.BackendServer;
import com.nineoldandroids.animation.ValueAnimator;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Book a planned trip and pay for it, from a plan CanvasActivity drew after the search
 * GoFragment submits, against the backend stand-in. The stand-ins answer unpaid; the paid branch
 * is set here, by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class BookTest {

	private static BackendServer backend;

	@BeforeClass
	public static void startBackend() {
		backend = BackendServer.start(BackendServer.DEFAULT_PORT);
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/**
	 * nineoldandroids keeps its frame Handler in a static ThreadLocal, bound to the main queue of
	 * the test that first animated; the host gives each test a new queue, so the drawing animation
	 * (which enables CanvasActivity's submit) would stall in every later test.
	 */
	@Before
	public void freshAnimationHandler() throws Exception {
		Field handler = ValueAnimator.class.getDeclaredField("sAnimationHandler");
		handler.setAccessible(true);
		((ThreadLocal<?>) handler.get(null)).remove();
		ValueAnimator.clearAllAnimations();
	}

	/** Delivery choices of a round trip: the outbound plane leg keeps its ticked row when the return has none. */
	@Test
	@SuppressWarnings("unchecked")
	public void deliveryKeepsOutboundPlane() throws Exception {
		ArrayList<QueryParams> plans = new ArrayList<>();
		for (int mode : new int[] { 1, 2 }) {
			OpenLeg leg = new OpenLeg();
			leg.setMode(mode);
			QueryParams plan = new QueryParams();
			plan.setLegs(new ArrayList<>(Arrays.asList(leg)));
			plans.add(plan);
		}
		SelectCertificationActivity select = Host.start(SelectCertificationActivity.class, new Intent().putExtra("plan", plans));
		select.onRightClickListener(null);
		assertEquals("1,2", ((List<QueryParams>) shadowOf(select).getResultIntent().getSerializableExtra("plan")).get(0).getRemark());
	}

	/** Passenger, contact, a dearer cabin -> CreateOrder -> the confirmation shows the stand-in's order. */
	@Test
	public void bookPlannedTrip() throws Exception {
		String mobile = "13700000401";
		Booking b = book(mobile);
		JSONObject order = lastOrder(mobile);
		assertEquals(order.getString("Orderid"), Host.text(b.detail, R.id.order));
		assertEquals(order.getString("Allprice") + "元", Host.text(b.detail, R.id.order_price));
		// economy fare + insurance (ticked by default) + fuel and airport fees, one adult
		double expected = b.fare + 30 + b.leg.getDouble("fuelfee") + b.leg.getDouble("airportfee");
		assertEquals(expected, order.getDouble("Allprice"), 0.001);
		JSONObject sold = order.getJSONArray("Trips").getJSONObject(0).getJSONArray("Trip").getJSONObject(0)
				.getJSONArray("Plan").getJSONObject(0).getJSONArray("Legs").getJSONObject(0).getJSONArray("Leg")
				.getJSONObject(0);
		assertEquals(b.leg.getString("no"), sold.getString("Tripcode"));
		assertEquals("经济舱", sold.getString("Cabinname"));
		assertTrue(Host.text(b.detail, R.id.contact).startsWith("李四 "));

		// the order's fare detail, read-only, opened the way the order screen opens it
		Intent stroke = new Intent(RuntimeEnvironment.getApplication(), PriceDetailActivity.class)
				.putExtra("detail", order.toString())
				.putExtra("Passagers", sold.getJSONArray("Passagers").getJSONObject(0).getJSONArray("Passager").toString())
				.putExtra("UpdateCompassenger", false);
		final PriceDetailActivity detail = Robolectric.buildActivity(PriceDetailActivity.class, stroke).setup().get();
		Host.waitFor(() -> detail.findViewById(R.id.name) != null, 5000);
		assertEquals("张三", Host.text(detail, R.id.name));
		assertEquals(fare(b.fare), Host.text(detail, R.id.price));
	}

	/** The booking's checks: login first, then passenger, contact and the agreement, each refused with its toast. */
	@Test
	public void bookingChecks() throws Exception {
		String mobile = "13700000402";
		Host.seed(backend, mobile);
		CanvasActivity canvas = plan();
		canvas.findViewById(R.id.submit).performClick();
		assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains(canvas.getString(R.string.login_no_username)));

		Host.logIn(mobile);
		Dialog form = openForm(canvas);
		form.findViewById(R.id.submit).performClick();
		assertEquals(canvas.getString(R.string.tips_please_select_passenger), ShadowToast.getTextOfLatestToast());
		choosePassenger(canvas, form);
		form.findViewById(R.id.submit).performClick();
		assertEquals(canvas.getString(R.string.select_contacts), ShadowToast.getTextOfLatestToast());
		chooseContact(canvas, form);
		((CheckBox) form.findViewById(R.id.checkbox_agreement)).setChecked(false);
		form.findViewById(R.id.submit).performClick();
		assertEquals(canvas.getString(R.string.tips_agreement), ShadowToast.getTextOfLatestToast());
		Host.waitFor(() -> true, 1000);
		assertFalse(started(canvas, QueryDetailActivity.class));
		assertNull(lastOrder(mobile));

		// the agreement's link opens the booking notes
		form.findViewById(R.id.agreement).performClick();
		assertEquals(WebActivity.class.getName(), shadowOf(canvas).getNextStartedActivity().getComponent().getClassName());
	}

	/** PayOrder hands out the pay page; nothing pays it, and WeChat's answer is unpaid. */
	@Test
	public void payAnswersUnpaid() throws Exception {
		String mobile = "13700000403";
		Booking b = book(mobile);
		PayActivity pay = pay(b);
		String orderId = Host.text(b.detail, R.id.order);

		pay.findViewById(R.id.alipay).performClick();
		WebViewProgress web = pay.findViewById(R.id.webview);
		Host.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 10000);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("pay?orderid=" + orderId + "&paytype=1"));
		assertEquals("1", lastOrder(mobile).getString("Orderstauts"));

		pay.findViewById(R.id.wx).performClick();
		Host.waitFor(() -> shadowOf(web).getLastLoadedUrl().endsWith("&paytype=2"), 10000);
		// WeChat comes back to its entry screen: the payment was not made
		WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)).setup().get();
		Dialog answer = ShadowDialog.getLatestDialog();
		assertTrue(dialogText(answer).contains(wx.getString(R.string.tips_buy_order_time)));
		assertTrue(Host.click(answer.getWindow().getDecorView(), "确定"));
		assertTrue(wx.isFinishing());
		assertEquals("1", lastOrder(mobile).getString("Orderstauts"));
	}

	/** The paid branch, which only a test may set: the order needs no more paying, WeChat says paid. */
	@Test
	public void paidBranchSetByTest() throws Exception {
		String mobile = "13700000404";
		Booking b = book(mobile);
		PayActivity pay = pay(b);
		assertTrue(backend.markPaid(Host.text(b.detail, R.id.order)));
		pay.findViewById(R.id.alipay).performClick();
		Host.waitFor(() -> "该订单无需支付".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertNull(shadowOf((WebViewProgress) pay.findViewById(R.id.webview)).getLastLoadedUrl());

		WXAPIFactory.PAID = true;
		try {
			WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)).setup().get();
			Dialog answer = ShadowDialog.getLatestDialog();
			assertTrue(dialogText(answer).contains(wx.getString(R.string.tips_buy_order_result)));
			assertTrue(Host.click(answer.getWindow().getDecorView(), wx.getString(R.string.user_setting15)));
			assertTrue(wx.isFinishing());
		} finally {
			WXAPIFactory.PAID = false;
		}
	}

	// ---- the booking path ----

	static class Booking {
		CanvasActivity canvas;
		QueryDetailActivity detail;
		/** The flight leg booked, as City_Line gave it. */
		JSONObject leg;
		/** Its economy fare. */
		double fare;
	}

	/** Plan, fill the form (passenger, contact, economy cabin), submit; the confirmation screen. */
	private static Booking book(String mobile) throws Exception {
		Host.seed(backend, mobile);
		Host.logIn(mobile);
		Booking b = new Booking();
		b.canvas = plan();
		b.leg = flightLeg(b.canvas);
		Dialog form = openForm(b.canvas);
		choosePassenger(b.canvas, form);
		chooseContact(b.canvas, form);
		assertEquals(fare(b.leg.getDouble("defaultprice")), text(form, R.id.price));

		// 价格明细: the adult takes the economy cabin
		form.findViewById(R.id.price_layout).performClick();
		final PriceDetailActivity prices = Host.next(b.canvas, PriceDetailActivity.class);
		Host.waitFor(() -> prices.findViewById(R.id.seat_layout) != null, 10000);
		prices.findViewById(R.id.seat_layout).performClick();
		assertTrue(clickStartingWith(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "经济舱("));
		b.fare = cabinPrice(b.leg, "Y");
		prices.onBackPressed();
		Host.returned(b.canvas, prices, Event.GetCode);
		assertEquals(fare(b.fare), text(form, R.id.price));

		form.findViewById(R.id.submit).performClick();
		Host.waitFor(() -> started(b.canvas, QueryDetailActivity.class), 10000);
		Intent started = shadowOf(b.canvas).getNextStartedActivity();
		assertTrue(b.canvas.isFinishing());
		b.detail = Robolectric.buildActivity(QueryDetailActivity.class, started).setup().get();
		Host.waitFor(() -> b.detail.findViewById(R.id.order) != null, 5000);
		// no pay countdown nor price bar here: the confirmation's submit goes on to pay
		assertEquals(View.GONE, b.detail.findViewById(R.id.time_layout).getVisibility());
		assertEquals(View.GONE, b.detail.findViewById(R.id.layout).getVisibility());
		assertEquals(View.VISIBLE, b.detail.findViewById(R.id.submit).getVisibility());
		return b;
	}

	/** The confirmation's submit opens PayActivity with the order id. */
	private static PayActivity pay(Booking b) {
		b.detail.findViewById(R.id.submit).performClick();
		Intent started = shadowOf(b.detail).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Host.text(b.detail, R.id.order), started.getStringExtra("Orderid"));
		return Robolectric.buildActivity(PayActivity.class, started).setup().get();
	}

	/** CanvasActivity with the extras GoFragment's submit puts: 北京 to 上海 in two days, one adult. */
	private static CanvasActivity plan() throws Exception {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 2);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CanvasActivity.class)
				.putExtra("From", "北京").putExtra("To", "上海").putExtra("Fromcity", "BJS").putExtra("Tocity", "SHA")
				.putExtra("Type", 1).putExtra("year", day.get(Calendar.YEAR))
				.putExtra("month", day.get(Calendar.MONTH) + 1).putExtra("day", day.get(Calendar.DAY_OF_MONTH))
				.putExtra("adult", 1).putExtra("children", 0).putExtra("baby", 0);
		final CanvasActivity canvas = Robolectric.buildActivity(CanvasActivity.class, intent).setup().get();
		final View submit = canvas.findViewById(R.id.submit);
		Host.waitFor(() -> canvas.findViewById(R.id.draw_line).getTag() instanceof JSONObject && submit.isEnabled(), 15000);
		return canvas;
	}

	private static JSONObject flightLeg(CanvasActivity canvas) throws Exception {
		JSONArray legs = ((JSONObject) canvas.findViewById(R.id.draw_line).getTag()).getJSONArray("legs");
		for (int i = 0; i < legs.length(); i++) {
			if ("1".equals(legs.getJSONObject(i).getString("mode"))) {
				return legs.getJSONObject(i);
			}
		}
		throw new AssertionError("no flight in the drawn plan");
	}

	private static Dialog openForm(CanvasActivity canvas) {
		canvas.findViewById(R.id.submit).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		assertNotNull(form.findViewById(R.id.checkbox_agreement));
		return form;
	}

	private static void choosePassenger(CanvasActivity canvas, Dialog form) throws Exception {
		form.findViewById(R.id.passenger_layout).performClick();
		final PassengerActivity list = Host.next(canvas, PassengerActivity.class);
		final GridView grid = list.getGridView();
		Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2, 10000);
		grid.performItemClick(null, 0, 0);
		list.onRightClickListener(null);
		Host.returned(canvas, list, Event.PassengerCode);
		assertEquals(canvas.getString(R.string.go_passenger) + "：1人", text(form, R.id.passenger));
	}

	private static void chooseContact(CanvasActivity canvas, Dialog form) throws Exception {
		form.findViewById(R.id.contacts_layout).performClick();
		final ContactsActivity list = Host.next(canvas, ContactsActivity.class);
		Host.waitFor(() -> list.mAdapter != null && list.mAdapter.getCount() == 1, 10000);
		list.getListView().performItemClick(null, 0, 0);
		Host.returned(canvas, list, Event.LinkNameCode);
		assertEquals("李四", text(form, R.id.name));
	}

	// ---- the account's orders (on the stand-in) ----

	/** The user's newest open order, as SeachOrder lists it; null when there is none. */
	private static JSONObject lastOrder(String mobile) throws Exception {
		Map<String, Object> search = new HashMap<>();
		search.put("Username", mobile);
		search.put("Orderstate", 0);
		JSONArray orders = Host.call("SeachOrder", search).getJSONArray("Orders").getJSONObject(0).getJSONArray("Order");
		return orders.length() == 0 ? null : orders.getJSONObject(0);
	}

	// ---- screens ----

	/** Whether the activity started last is of that class. */
	private static boolean started(Activity caller, Class<?> cls) {
		Intent last = shadowOf(caller).peekNextStartedActivity();
		return last != null && cls.getName().equals(last.getComponent().getClassName());
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** A price as the form shows it: 1240.0 -> "1240". */
	private static String fare(double price) {
		return String.valueOf(price).replace(".0", "");
	}

	private static double cabinPrice(JSONObject leg, String code) throws Exception {
		JSONArray cabins = leg.getJSONArray("cabins");
		for (int i = 0; i < cabins.length(); i++) {
			if (code.equals(cabins.getJSONObject(i).getString("cabincode"))) {
				return cabins.getJSONObject(i).getDouble("price");
			}
		}
		throw new AssertionError("no cabin " + code);
	}

	/** All the text the dialog shows. */
	private static String dialogText(Dialog dialog) {
		StringBuilder out = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Taps the row of a picker list whose text starts so. */
	private static boolean clickStartingWith(View view, String start) {
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getCount(); i++) {
				if (String.valueOf(list.getItemAtPosition(i)).startsWith(start)) {
					list.performItemClick(null, i, i);
					return true;
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickStartingWith(((ViewGroup) view).getChildAt(i), start)) {
					return true;
				}
			}
		}
		return false;
	}
}
