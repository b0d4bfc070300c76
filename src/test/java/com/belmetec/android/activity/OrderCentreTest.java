/*
 * Drives the order-centre screens under Robolectric against a BackendServer that is started once
 * for the class, with one account registered before all tests and logged in before each. Each test
 * creates its own orders through Host.createOrder and sets their state with backend.markPaid or a
 * v2 call. It then builds the activities and polls with Host.waitFor, because the screens fill in
 * asynchronously. Screens started for a result are built through next and answered with
 * Host.returned. List contents are read straight from the adapters by small helpers.
 */
package com.belmetec.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.belmetec.android.Host;
import com.belmetec.android.R;
import com.belmetec.android.adapter.EndorseAdapter;
import com.belmetec.android.adapter.TripLegAdapter;
import com.belmetec.android.dialog.SelectDialog;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.multway.model.client.OpenEndorse;
import com.belmetec.multway.model.client.OpenOrder;
import com.belmetec.stub.server.BackendServer;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The second version's order centre (list by period and state,
 * detail with the actions its state allows), a trip on the map with its live state, and refund and
 * change asked from the order detail. Orders are made in the backend stand-in through its APIs.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCentreTest {

	/**
	 * Account for every order this class creates, and the account field that v2 adds to each
	 * request body.
	 */
	private static final String MOBILE = "13900000019";
	/**
	 * Passenger specs are handed to Host.createOrder as they stand; two distinct ones let
	 * refundAndChange build an order with two passengers.
	 */
	private static final String ADULT = "张三,1,110101198001011234";
	private static final String ADULT2 = "李四,1,110101198202022345";
	/**
	 * Shared by every test in the class and never reset in between, so orders made by one test
	 * stay in the backend for the later ones.
	 */
	private static BackendServer backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		// The server must be running before Host.register, which is given the started instance.
		backend = BackendServer.start(BackendServer.DEFAULT_PORT);
		Host.register(backend, MOBILE);
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** The logged-in user, stored the way LoginActivity stores it. */
	@Before
	public void logIn() throws Exception {
		// Runs before each test, so every activity built afterwards finds a logged-in user.
		Host.logIn(MOBILE);
	}

	/** The list filtered by state; the detail offers what each state allows; an unpaid order cancelled. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the layout checks need text measured as drawn
	public void orderListAndDetail() throws Exception {
		// Three orders on different days are driven into three states: one left as created, one
		// marked paid directly in the backend, and one cancelled through v2 CancelOrder, whose
		// reply code 0 is checked before the list opens.
		String unpaid = Host.createOrder(MOBILE, LocalDate.now().plusDays(5), ADULT);
		String paid = Host.createOrder(MOBILE, LocalDate.now().plusDays(6), ADULT);
		assertTrue(backend.markPaid(paid));
		String cancelled = Host.createOrder(MOBILE, LocalDate.now().plusDays(7), ADULT);
		assertEquals(0, v2("CancelOrder", "{\"code\":\"" + cancelled + "\"}").getInt("code"));

		// setup takes the activity through create, start and resume, which starts the load; rows
		// arrive later, hence the waits.
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)).setup().get();
		ExpandableListView orders = (ExpandableListView) list.getListView();
		// Waits until all three codes are present, so the default tab must include unpaid, paid
		// and cancelled orders.
		Host.waitFor(() -> states(orders).keySet().containsAll(Arrays.asList(unpaid, paid, cancelled)), 10000);
		RadioGroup tabs = list.findViewById(R.id.order_type_layout);
		// Each tab switch reloads the list. Every wait targets the change that the tab must cause,
		// and the asserts after it check the rest of the filtered contents.
		tabs.check(R.id.wait_pay);
		Host.waitFor(() -> !states(orders).containsKey(paid), 5000);
		assertTrue(states(orders).containsKey(unpaid));
		// Every order left under wait_pay must carry state 1 or 39; any other state value fails
		// here.
		assertTrue(Arrays.asList(1, 39).containsAll(states(orders).values()));
		tabs.check(R.id.valid);
		Host.waitFor(() -> states(orders).containsKey(paid), 5000);
		assertTrue(states(orders).containsKey(unpaid));
		assertFalse(states(orders).containsKey(cancelled));
		tabs.check(R.id.refunds);
		// Waiting for the paid order to leave shows that the refunds reload finished; none of the
		// three orders may remain.
		Host.waitFor(() -> !states(orders).containsKey(paid), 5000);
		assertFalse(states(orders).containsKey(unpaid));
		assertFalse(states(orders).containsKey(cancelled));
		tabs.check(R.id.all);
		Host.waitFor(() -> states(orders).containsKey(cancelled), 5000);

		// paid: refund and change; cancelled: neither
		OrderDetailActivity detail = detail(paid);
		// This detail is built straight from an intent, not from the list. assertButton checks
		// both visibility and text, so a hidden button with the right label still fails.
		assertButton(detail, R.id.submit1, detail.getString(R.string.at_retreated));
		assertButton(detail, R.id.submit2, detail.getString(R.string.at_endorse));
		detail = detail(cancelled);
		// A cancelled order hides both action buttons.
		assertEquals(View.GONE, detail.findViewById(R.id.submit1).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.submit2).getVisibility());

		// unpaid, opened from the list: pay or cancel; cancelled after the confirm
		orders.performItemClick(null, orders.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0,
				position(orders.getExpandableListAdapter(), unpaid))), 0);
		// The click above maps the unpaid order's child index in group 0 to a flat list position,
		// as a tap would. next then checks that the list started the detail with REQUEST_ORDER.
		detail = next(list, OrderDetailActivity.class, RequestCodes.REQUEST_ORDER);
		// detail is reassigned several times, so it cannot be captured by the lambda below; this
		// local copy can.
		OrderDetailActivity unpaidDetail = detail;
		Host.waitFor(() -> unpaidDetail.findViewById(R.id.time_layout).getVisibility() == View.VISIBLE, 10000);
		assertButton(detail, R.id.submit1, detail.getString(R.string.cancel));
		assertButton(detail, R.id.submit2, detail.getString(R.string.pay));
		assertEquals(View.GONE, detail.findViewById(R.id.submit).getVisibility());
		// The price text must fit on one line; under native graphics mode, getLineCount reflects
		// real text measurement.
		assertEquals(1, ((TextView) detail.findViewById(R.id.layout).findViewById(R.id.price)).getLineCount());
		detail.findViewById(R.id.submit1).performClick();
		// Confirming the dialog sends the cancel. RESULT_CHANGED is handed back to the list, whose
		// row for the order must then show the cancelled label.
		Host.click(ShadowDialog.getLatestDialog(), detail.getString(R.string.at_ok));
		Host.returned(list, detail, RequestCodes.RESULT_CHANGED);
		Host.waitFor(() -> "已取消".equals(state(orders, unpaid)), 10000);
	}

	/** A trip opened on the map: its leg drawn (start and end) and its live state in the drawer. */
	@Test
	public void tripOnMap() throws Exception {
		// Marked paid before the trip screen opens; the wait below expects exactly one row in its
		// list.
		String id = Host.createOrder(MOBILE, LocalDate.now().plusDays(3), ADULT);
		assertTrue(backend.markPaid(id));
		OrderTripActivity trips = Robolectric.buildActivity(OrderTripActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderTripActivity.class)).setup().get();
		ListView list = trips.getListView();
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
		// The tap starts OrderMapActivity for REQUEST_ORDER, and the order code must arrive as the
		// "code" extra.
		list.performItemClick(null, 0, 0);
		OrderMapActivity map = next(trips, OrderMapActivity.class, RequestCodes.REQUEST_ORDER);
		assertEquals(id, map.getIntent().getStringExtra("code"));
		AMap aMap = ((MapView) map.findViewById(R.id.map_view)).getMap();
		ListView dynamics = map.findViewById(R.id.dynamics);
		// Ready once the dynamics list has one row and the map has two markers on screen.
		Host.waitFor(() -> dynamics.getAdapter().getCount() == 1 && aMap.getMapScreenMarkers().size() == 2, 10000);
		// The row is inflated afresh from the adapter, so its texts come from the adapter data
		// rather than the on-screen list.
		View row = dynamics.getAdapter().getView(0, null, dynamics);
		assertEquals("中国国航 CA1501", Host.text(row, R.id.no));
		assertEquals("计划", Host.text(row, R.id.state));
		assertEquals("北京", Host.text(map.getTitleView(), R.id.from));
	}

	/** Refund and change from the detail: the refusals the screens make, then one of each sent. */
	@Test
	public void refundAndChange() throws Exception {
		// refund: one of two passengers
		String id = Host.createOrder(MOBILE, LocalDate.now().plusDays(8), ADULT, ADULT2);
		// Two passengers, so the refund can cover only one of them; the final checks tell them
		// apart by index.
		assertTrue(backend.markPaid(id));
		OrderDetailActivity detail = detail(id);
		detail.findViewById(R.id.submit1).performClick();
		// The SelectDialog must be confirmed before the refund screen is started.
		confirm((SelectDialog) ShadowDialog.getLatestDialog());
		OrderRetreatedActivity refund = next(detail, OrderRetreatedActivity.class, RequestCodes.REQUEST_ORDER);
		// Submitting with no passenger ticked must show the passenger tip; assertShown dismisses
		// that dialog before going on.
		refund.findViewById(R.id.submit).performClick();
		assertShown(refund.getString(R.string.tips_retreated_passenger));
		ListView legs = refund.getListView();
		// Ticks the second passenger of the first leg; passenger also requires the list to use
		// TripLegAdapter.
		passenger(legs, 1).performClick();
		refund.findViewById(R.id.reason).performClick();
		// After the retreated2 reason is picked, submit is refused with the other-reason tip until
		// other_reason has text.
		Host.click(ShadowDialog.getLatestDialog(), refund.getString(R.string.retreated2));
		refund.findViewById(R.id.submit).performClick();
		assertShown(refund.getString(R.string.tips_other_reason));
		((TextView) refund.findViewById(R.id.other_reason)).setText("航班延误");
		refund.findViewById(R.id.submit).performClick();
		// The confirm sends the request. The wait polls for the success dialog, and dismissing it
		// returns RESULT_REFRESH to the detail.
		Host.click(ShadowDialog.getLatestDialog(), refund.getString(R.string.at_ok));
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && Host.shows(ShadowDialog.getLatestDialog(), "退票申请已提交，审核后退款将原路退回"), 10000);
		Host.click(ShadowDialog.getLatestDialog(), refund.getString(R.string.dialog_know));
		Host.returned(detail, refund, RequestCodes.RESULT_REFRESH);
		// Read back through v2 SearchOrderInfo: the order must be in state 4. On the first leg of
		// the first trip, passenger 0 keeps state 3 and the ticked passenger 1 has state 4.
		JSONObject order = v2("SearchOrderInfo", "{\"code\":\"" + id + "\"}");
		assertEquals(4, order.getInt("orderstate"));
		JSONArray people = order.getJSONArray("trips").getJSONObject(0).getJSONArray("legs").getJSONObject(0)
				.getJSONArray("passengers");
		assertEquals(3, people.getJSONObject(0).getInt("state"));
		assertEquals(4, people.getJSONObject(1).getInt("state"));

		// change: CA1501 two days later, economy
		LocalDate day = LocalDate.now().plusDays(9);
		// Nine days out; the new date picked below is two days later, and CA1501 is searched for
		// on that date.
		String other = Host.createOrder(MOBILE, day, ADULT);
		assertTrue(backend.markPaid(other));
		detail = detail(other);
		detail.findViewById(R.id.submit2).performClick();
		confirm((SelectDialog) ShadowDialog.getLatestDialog());
		OrderEndorseActivity change = next(detail, OrderEndorseActivity.class, RequestCodes.REQUEST_ORDER);
		View submit = change.findViewById(R.id.submit);
		// Submit stays disabled until a new date and a seat are chosen.
		assertFalse(submit.isEnabled());
		ListView changeLegs = change.getListView();
		row(changeLegs, 0).findViewById(R.id.endorse_layout).performClick();
		// getNext removes the started calendar from the queue, so the peek inside next below sees
		// the start that follows it.
		ShadowActivity.IntentForResult calendar = shadowOf(change).getNextStartedActivityForResult();
		assertEquals(CalendarActivity.class.getName(), calendar.intent.getComponent().getClassName());
		Calendar newDay = Calendar.getInstance();
		// Calendar months are zero-based, hence the minus one. Calendar is lenient by default, so
		// a day past the month's end rolls over: day 30 plus 2 in a 30-day month becomes the 2nd
		// of the next month.
		newDay.set(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth() + 2);
		CalendarActivity picker = Robolectric.buildActivity(CalendarActivity.class, calendar.intent).setup().get();
		Host.pickDay(picker.findViewById(R.id.calendar), newDay);
		// The picker's result is fed back by hand, as the framework would; the change screen then
		// starts EndorseStopListActivity.
		shadowOf(change).receiveResult(calendar.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		EndorseStopListActivity stops = next(change, EndorseStopListActivity.class, RequestCodes.REQUEST_DEFAULT);
		ListView trips = stops.getListView();
		Host.waitFor(() -> trips.getAdapter() != null && trips.getAdapter().getCount() > 0, 10000);
		// adapter unwraps any header wrapper, so the cast and the positions refer to the
		// EndorseAdapter data.
		EndorseAdapter endorses = (EndorseAdapter) adapter(trips);
		int flight = -1;
		// Keeps the last row whose airline is CA1501. With no match, flight stays -1 and the
		// assert fails.
		for (int i = 0; i < endorses.getCount(); i++) {
			if ("CA1501".equals(((OpenEndorse) endorses.getItem(i)).getAirline())) {
				flight = i;
			}
		}
		assertTrue(flight >= 0);
		trips.performItemClick(null, flight, flight);
		// Inside that row's seats container, clicks book on the child showing the cabin text; the
		// choice returns RESULT_SEAT to the change screen.
		click(row(trips, flight).findViewById(R.id.seats), "经济舱", R.id.book);
		Host.returned(change, stops, RequestCodes.RESULT_SEAT);
		// With a date and seat chosen, submit is enabled, but it still refuses until a passenger
		// is ticked.
		assertTrue(submit.isEnabled());
		submit.performClick();
		assertShown(change.getString(R.string.tips_endorse_passenger));
		passenger(changeLegs, 0).performClick();
		submit.performClick();

		OrderEndorseComparisonActivity comparison = next(change, OrderEndorseComparisonActivity.class,
				RequestCodes.REQUEST_DEFAULT);
		View compared = row(comparison.getListView(), 0);
		// LocalDate.toString gives ISO yyyy-MM-dd. origin must contain the old date and deploy the
		// new one.
		assertTrue(Host.text(compared, R.id.origin).contains(day.toString()));
		assertTrue(Host.text(compared, R.id.deploy).contains(day.plusDays(2).toString()));
		comparison.findViewById(R.id.submit).performClick();
		Host.click(ShadowDialog.getLatestDialog(), comparison.getString(R.string.at_ok));
		Host.waitFor(() -> Host.shows(ShadowDialog.getLatestDialog(), "改签申请已提交，请留意订单状态"), 10000);
		Host.click(ShadowDialog.getLatestDialog(), comparison.getString(R.string.dialog_know));
		// RESULT_ENDORSED from the comparison screen makes the change screen finish, and the
		// backend then reports order state 13.
		Host.returned(change, comparison, RequestCodes.RESULT_ENDORSED);
		assertTrue(change.isFinishing());
		assertEquals(13, v2("SearchOrderInfo", "{\"code\":\"" + other + "\"}").getInt("orderstate"));
	}

	/** A finished trip (state 14) offers a change like a ticketed one: the change button asks which legs, then goes on. */
	@Test
	public void changeFinishedOrder() throws Exception {
		// Travel date yesterday. After payment, the backend reports state 14 once the detail has
		// loaded.
		String id = Host.createOrder(MOBILE, LocalDate.now().minusDays(1), ADULT);
		assertTrue(backend.markPaid(id));
		OrderDetailActivity detail = detail(id);
		assertEquals(14, v2("SearchOrderInfo", "{\"code\":\"" + id + "\"}").getInt("orderstate"));
		assertButton(detail, R.id.submit2, detail.getString(R.string.at_endorse));
		detail.findViewById(R.id.submit2).performClick();
		confirm((SelectDialog) ShadowDialog.getLatestDialog());
		// Only peeked: the change screen is not built, and the check ends at which activity was
		// started.
		assertEquals(OrderEndorseActivity.class.getName(),
				shadowOf(detail).peekNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	// ---- helpers ----

	/** OrderDetailActivity with the order's code, as the list and the push start it, once loaded. */
	private static OrderDetailActivity detail(String code) throws Exception {
		// Passes the same "code" extra the list passes. time_layout turning visible is taken as
		// the sign that loading finished, so callers see the final buttons.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("code", code);
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		Host.waitFor(() -> detail.findViewById(R.id.time_layout).getVisibility() == View.VISIBLE, 10000);
		return detail;
	}

	private static void assertButton(Activity activity, int id, String text) {
		// The view must be a TextView, and it must be both visible and carry exactly the given
		// text.
		TextView button = activity.findViewById(id);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(text, button.getText().toString());
	}

	/** The orders the list shows now: code and state. */
	private static Map<String, Integer> states(ExpandableListView list) {
		// Walks every group and child; a code found in several groups keeps the last state seen.
		// Returns an empty map while the adapter is null, so waits can poll before the first load.
		Map<String, Integer> states = new HashMap<>();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				OpenOrder order = (OpenOrder) adapter.getChild(g, c);
				states.put(order.getOrderCode(), order.getOrderState());
			}
		}
		return states;
	}

	private static int position(ExpandableListAdapter adapter, String code) {
		// Searches group 0 only and returns -1 when the code is absent; the caller feeds the
		// result into getPackedPositionForChild.
		for (int c = 0; c < adapter.getChildrenCount(0); c++) {
			if (code.equals(((OpenOrder) adapter.getChild(0, c)).getOrderCode())) {
				return c;
			}
		}
		return -1;
	}

	private static String state(ExpandableListView list, String code) {
		// Unlike states, returns the label text shown by an inflated child view, or null when the
		// code is absent; it expects the adapter to be set.
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (code.equals(((OpenOrder) adapter.getChild(g, c)).getOrderCode())) {
					return Host.text(adapter.getChildView(g, c, false, null, list), R.id.state);
				}
			}
		}
		return null;
	}

	private static ListAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A list with header or footer views wraps its adapter in HeaderViewListAdapter;
		// unwrapping keeps positions and getItem aligned with the data.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static View row(ListView list, int position) {
		// Passes no convertView, so each call inflates a new view that reflects the adapter data.
		return adapter(list).getView(position, null, list);
	}

	/** The row of a passenger of the first leg (its tap ticks the passenger). */
	private static View passenger(ListView legs, int index) {
		assertTrue(adapter(legs) instanceof TripLegAdapter);
		// index counts children of the first row's passengers container, so 0 is the first
		// passenger of that leg.
		return ((ViewGroup) row(legs, 0).findViewById(R.id.passengers)).getChildAt(index);
	}

	private static void confirm(SelectDialog dialog) {
		assertTrue(dialog.isShowing());
		// The click must record the confirmation on the dialog. Idling the main looper afterwards
		// runs work posted by the confirm, such as starting the next activity, before the caller
		// checks.
		dialog.findViewById(R.id.ok).performClick();
		assertTrue(dialog.isConfirmed());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts the activity the caller has just started for a result, with the intent passed through a
	 * Parcel as the system passes it (each Serializable extra becomes its own copy).
	 */
	private static <T extends Activity> T next(Activity caller, Class<T> cls, int requestCode) {
		// Peeked rather than taken, so the start stays queued for the caller's later checks.
		ShadowActivity.IntentForResult started = shadowOf(caller).peekNextStartedActivityForResult();
		assertNotNull(started);
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		Parcel parcel = Parcel.obtain();
		started.intent.writeToParcel(parcel, 0);
		// Writing left the parcel's position at the end, so it is rewound before reading; the
		// parcel is recycled once the copy exists.
		parcel.setDataPosition(0);
		Intent intent = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void assertShown(String text) {
		// The expected text doubles as the failure message. The dialog is dismissed after it
		// matches.
		assertTrue(text, Host.shows(ShadowDialog.getLatestDialog(), text));
		ShadowDialog.getLatestDialog().dismiss();
	}

	/** In the row showing that text, clicks the view with the id. */
	private static void click(View rows, String text, int id) {
		// Searches only the direct children of rows and uses the first child that contains the
		// text. The view with the id must report a handled click; if no child matches, the text is
		// thrown as an AssertionError.
		ViewGroup group = (ViewGroup) rows;
		for (int i = 0; i < group.getChildCount(); i++) {
			View row = group.getChildAt(i);
			if (Host.find(row, text) != null) {
				assertTrue(row.findViewById(id).performClick());
				return;
			}
		}
		throw new AssertionError(text);
	}

	/** A v2 request of the logged-in account. */
	private static JSONObject v2(String name, String json) throws Exception {
		// Adds the account to the given body; the name SearchOrderInfo, for example, posts to
		// v2/SearchOrderInfo.
		JSONObject body = new JSONObject(json).put("account", MOBILE);
		return Host.post("v2/" + name, body.toString());
	}
}
