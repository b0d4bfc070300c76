/*
 * Drives the order flow reached from MainActivity's left drawer under Robolectric:
 * OrderStateActivity and the refund, change and confirmation screens it leads to. The
 * BackendServer is started once for the class, and its one account is logged in before each test.
 * Orders are created and marked paid through Host and the backend, then read back from SeachOrder,
 * so a test can hand the order JSON straight to a screen in the "detail" extra. Screens started
 * for a result are built with Host.next and answered with Host.returned using Event codes, and
 * lists are polled because they load asynchronously.
 */
package com.belmetec.android.activity;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetec.android.Host;
import com.belmetec.android.R;
import com.belmetec.android.adapter.BaseHomeAdapter;
import com.belmetec.android.fragment.GoFragment;
import com.belmetec.android.util.Event;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the left drawer: follow orders (cancel, delete), ask a refund, ask a change; orders
 * are made in the backend stand-in through its CreateOrder API.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * Account for every order and every SeachOrder lookup in this class.
	 */
	private static final String MOBILE = "13900000009";
	private static final String ADULT = "张三,1,110101198001011234";
	private static final String ADULT2 = "李四,1,110101198202022345";
	/**
	 * Used with ADULT in changeAsked, where the passenger checks need one of each.
	 */
	private static final String CHILD = "张小三,2,110101201801013456";
	/**
	 * Shared by all tests and never reset, so orders from one test remain in the backend for the
	 * others.
	 */
	private static BackendServer backend;

	@BeforeClass
	public static void startBackend() throws Exception {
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
		Host.logIn(MOBILE);
	}

	/** Orders listed by state in the left drawer; an unpaid one cancelled, then deleted. */
	@Test
	public void followOrdersCancelAndDelete() throws Exception {
		// Two open orders, so that after one is cancelled and deleted the other can be checked to
		// stay in group 0.
		String unpaid = Host.createOrder(MOBILE, LocalDate.now().plusDays(5), ADULT);
		String other = Host.createOrder(MOBILE, LocalDate.now().plusDays(6), ADULT);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The drawer list lives in GoFragment's view, so both the fragment and its view must exist
		// before it is searched.
		Host.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GoFragment
				&& main.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null, 10000);
		GoFragment go = (GoFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
		ExpandableListView list = Host.find(go.getView().findViewById(R.id.nav_view_left), ExpandableListView.class);
		go.onReload(); // what opening the left drawer does
		// Polls until group 0 holds at least the two new orders.
		Host.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) >= 2, 10000);
		ExpandableListAdapter orders = list.getExpandableListAdapter();
		int row = row(orders, 0, unpaid);
		assertEquals(main.getString(R.string.stroke_state_1), rowState(list, 0, row));
		// The unpaid order must be in group 0 and absent from group 1.
		assertEquals(-1, row(orders, 1, unpaid));

		// open it: pay countdown running, fare details, the fee popup, pay (PayActivity) and cancel allowed
		OrderStateActivity state = openRow(main, list, 0, row);
		assertEquals(View.VISIBLE, state.findViewById(R.id.down_time).getVisibility());
		assertEquals(state.getString(R.string.stroke_state_1), Host.text(state, R.id.state));
		assertEquals(state.getString(R.string.cancel), Host.text(state, R.id.submit1));
		assertEquals(state.getString(R.string.pay), Host.text(state, R.id.submit2));
		// stroke starts PriceDetailActivity without a result; that activity must survive setup
		// with the extras it got.
		state.findViewById(R.id.stroke).performClick();
		Intent details = shadowOf(state).getNextStartedActivity();
		assertEquals(PriceDetailActivity.class.getName(), details.getComponent().getClassName());
		assertFalse(Robolectric.buildActivity(PriceDetailActivity.class, details).setup().get().isFinishing());
		// message opens a popup window whose order field shows the order id after a label.
		state.findViewById(R.id.message).performClick();
		View fees = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("订单号：" + unpaid, ((TextView) fees.findViewById(R.id.order)).getText().toString());
		assertTrue(state.findViewById(R.id.submit2).isEnabled());
		state.findViewById(R.id.submit2).performClick();
		// Pay starts PayActivity for a result with the id under "Orderid". It is not built; the
		// test goes on to cancel on the same screen.
		Intent pay = shadowOf(state).getNextStartedActivityForResult().intent;
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(unpaid, pay.getStringExtra("Orderid"));
		assertTrue(state.findViewById(R.id.submit1).isEnabled());
		state.findViewById(R.id.submit1).performClick();
		// The dialog's cancel button confirms. Host.returned then gives Event.CheckCode to
		// MainActivity, after which the order is expected in group 1.
		Host.click(ShadowDialog.getLatestDialog(), state.getString(R.string.cancel));
		Host.returned(main, state, Event.CheckCode);

		// the drawer reloads: the order is now among the finished ones, cancelled
		Host.waitFor(() -> row(list.getExpandableListAdapter(), 1, unpaid) >= 0, 10000);
		assertEquals(-1, row(list.getExpandableListAdapter(), 0, unpaid));
		assertTrue(row(list.getExpandableListAdapter(), 0, other) >= 0);
		row = row(list.getExpandableListAdapter(), 1, unpaid);
		// In group 1, the row's state label must be stroke_state_6.
		assertEquals(main.getString(R.string.stroke_state_6), rowState(list, 1, row));

		// a cancelled order can be deleted
		state = openRow(main, list, 1, row);
		// A cancelled order offers delete in submit1. Confirming it returns CheckCode again, the
		// order leaves group 1, and the other order stays in group 0.
		assertEquals(state.getString(R.string.delete), ((TextView) state.findViewById(R.id.submit1)).getText().toString());
		state.findViewById(R.id.submit1).performClick();
		Host.click(ShadowDialog.getLatestDialog(), state.getString(R.string.delete));
		Host.returned(main, state, Event.CheckCode);
		Host.waitFor(() -> row(list.getExpandableListAdapter(), 1, unpaid) < 0, 10000);
		assertTrue(row(list.getExpandableListAdapter(), 0, other) >= 0);
	}

	/** An order whose total has cents, 1000.05, shows that total. */
	@Test
	public void totalWithCents() throws Exception {
		String id = Host.createOrder(MOBILE, LocalDate.now().plusDays(9), ADULT);
		// Allprice is overwritten in the JSON from SeachOrder before it becomes the detail extra,
		// so the backend order is left as it is; the screen must print both decimals as given.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderStateActivity.class)
				.putExtra("detail", order(id).put("Allprice", "1000.05").toString());
		OrderStateActivity state = focused(Robolectric.buildActivity(OrderStateActivity.class, intent));
		assertEquals("总额:1000.05元", Host.text(state, R.id.price));
	}

	/** An order with a coach leg after its flight: the refund and change screens list the flight alone. */
	@Test
	public void refundAndChangeScreensWithCoachLeg() throws Exception {
		String id = Host.createOrder(MOBILE, LocalDate.now().plusDays(7), ADULT);
		JSONObject detail = order(id);
		// Appends a copy of the first leg with Type set to 3. The round trip through toString
		// gives a separate object, so the first leg is left unchanged.
		legs(detail).put(new JSONObject(legs(detail).getJSONObject(0).toString()).put("Type", "3"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderBounceActivity.class)
				.putExtra("detail", detail.toString());
		OrderBounceActivity bounce = Robolectric.buildActivity(OrderBounceActivity.class, intent).setup().get();
		assertEquals(1, ((ViewGroup) bounce.findViewById(R.id.container)).getChildCount());
		assertEquals(1, ((GridView) bounce.findViewById(R.id.passenger_grid)).getAdapter().getCount());
		// setClass mutates the same intent and keeps its detail extra; the refund screen is
		// already built, so reusing the intent is harmless.
		OrderChangeActivity change = Robolectric.buildActivity(OrderChangeActivity.class,
				intent.setClass(RuntimeEnvironment.getApplication(), OrderChangeActivity.class)).setup().get();
		assertEquals(1, ((ViewGroup) change.findViewById(R.id.container)).getChildCount());
		assertEquals("张三 13700000000", Host.text(change, R.id.contact));
	}

	/**
	 * A ticketed order, one of two passengers refunded with a reason and a remark; the order
	 * stays ticketed for the other one, who alone can still be picked.
	 */
	@Test
	public void refundAsked() throws Exception {
		String id = Host.createOrder(MOBILE, LocalDate.now().plusDays(7), ADULT, ADULT2);
		assertTrue(backend.markPaid(id));
		OrderStateActivity state = openState(id);
		// A paid order shows bounce as the submit1 label.
		assertEquals(state.getString(R.string.bounce), ((TextView) state.findViewById(R.id.submit1)).getText().toString());
		state.findViewById(R.id.submit1).performClick();
		OrderBounceActivity bounce = Host.next(state, OrderBounceActivity.class);
		GridView grid = bounce.findViewById(R.id.passenger_grid);
		assertEquals(2, grid.getAdapter().getCount());

		// none picked: refused
		bounce.findViewById(R.id.checkbox).performClick();
		submitBounce(bounce);
		assertEquals(bounce.getString(R.string.tips_wait_bounce_passenger), ShadowToast.getTextOfLatestToast());

		// the second passenger, reason 2, a remark
		grid.performItemClick(null, 1, 1);
		bounce.findViewById(R.id.reason).performClick();
		Host.click(ShadowDialog.getLatestDialog(), bounce.getString(R.string.bounce2));
		assertEquals(bounce.getString(R.string.bounce2), ((TextView) bounce.findViewById(R.id.reason)).getText().toString());
		((TextView) bounce.findViewById(R.id.other_reason)).setText("行程有变");
		submitBounce(bounce);
		// CheckCode returned from the refund screen makes the state screen finish with CheckCode
		// as its own result.
		Host.returned(state, bounce, Event.CheckCode);
		assertTrue(state.isFinishing());
		assertEquals(Event.CheckCode, shadowOf(state).getResultCode());

		// The order state must be 3. The first passenger keeps State 3, and the second passenger
		// has State 4.
		JSONObject order = order(id);
		assertEquals("3", order.getString("Orderstauts"));
		JSONArray people = legs(order).getJSONObject(0).getJSONArray("Passagers").getJSONObject(0).getJSONArray("Passager");
		assertEquals("3", people.getJSONObject(0).getString("State"));
		assertEquals("4", people.getJSONObject(1).getString("State"));

		// On a fresh screen for the same order, only the passenger who was not refunded is
		// preselected; mPassenger is read from the activity field directly.
		state = openState(id);
		state.findViewById(R.id.submit1).performClick();
		bounce = Host.next(state, OrderBounceActivity.class);
		assertEquals(1, bounce.mPassenger.getSelect().size());
		assertEquals("张三", bounce.mPassenger.getSelect().get(0).getString("Name"));
	}

	/** An adult and a child moved to the next day's flight; a child can't change alone. */
	@Test
	public void changeAsked() throws Exception {
		LocalDate day = LocalDate.now().plusDays(8);
		String id = Host.createOrder(MOBILE, day, ADULT, CHILD);
		assertTrue(backend.markPaid(id));
		OrderStateActivity state = openState(id);
		state.findViewById(R.id.submit2).performClick();
		OrderChangeActivity change = Host.next(state, OrderChangeActivity.class);
		ViewGroup leg = (ViewGroup) ((ViewGroup) change.findViewById(R.id.container)).getChildAt(0);

		// the new date: the same route's trips of that day (StopToStop), a cabin picked
		leg.findViewById(R.id.time_layout).performClick();
		// The date picker is a DialogFragment tagged "OrderChangeActivity"; the wait covers its
		// asynchronous add.
		Host.waitFor(() -> change.getFragmentManager().findFragmentByTag("OrderChangeActivity") != null, 5000);
		Dialog picker = ((DialogFragment) change.getFragmentManager().findFragmentByTag("OrderChangeActivity")).getDialog();
		Calendar next = Calendar.getInstance();
		// Months are zero-based and Calendar is lenient, so day plus one rolls into the next month
		// at a month's end.
		next.set(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth() + 1);
		Host.pickDay(picker.getWindow().getDecorView(), next);
		QueryListActivity query = Host.next(change, QueryListActivity.class);
		ListView trips = query.findViewById(R.id.query_list);
		Host.waitFor(() -> trips.getAdapter() != null && trips.getAdapter().getCount() > 0, 10000);
		JSONObject trip = (JSONObject) trips.getAdapter().getItem(0);
		assertEquals("CA1501", trip.getString("No"));
		// Characters at index 8 and 9 of Starttime must give the picked day of the month.
		assertEquals(next.get(Calendar.DAY_OF_MONTH), Integer.parseInt(trip.getString("Starttime").substring(8, 10)));
		trips.performItemClick(null, 0, 0);
		// The cabin grid comes from a freshly inflated first row; the click goes to whichever cell
		// has Cabincode Y.
		GridView cabins = trips.getAdapter().getView(0, null, trips).findViewById(R.id.grid);
		BaseHomeAdapter cabinAdapter = (BaseHomeAdapter) cabins.getAdapter();
		for (int i = 0; i < cabinAdapter.getCount(); i++) {
			if ("Y".equals(((JSONObject) cabinAdapter.get(i)).getString("Cabincode"))) {
				cabins.performItemClick(null, i, i);
			}
		}
		// CheckCode from the query screen carries the new trip back; select_time must then show
		// the new day at the same character offset.
		Host.returned(change, query, Event.CheckCode);
		assertEquals(next.get(Calendar.DAY_OF_MONTH),
				Integer.parseInt(((TextView) leg.findViewById(R.id.select_time)).getText().toString().substring(8, 10)));

		// the checks on the passengers: none, the child alone, the adult without the child
		GridView people = leg.findViewById(R.id.grid);
		// Clears the selection, which gives the first refusal. Each item click then toggles one
		// passenger: the child alone, then the child off and the adult on, then the child back on
		// for both.
		leg.findViewById(R.id.passenger_checkbox).performClick();
		change.findViewById(R.id.next).performClick();
		assertEquals("请选择第1段行程改签的乘客", tips(change));
		people.performItemClick(null, 1, 1);
		change.findViewById(R.id.next).performClick();
		assertEquals("第1段行程的儿童/婴儿不能单独改签", tips(change));
		people.performItemClick(null, 1, 1);
		people.performItemClick(null, 0, 0);
		change.findViewById(R.id.next).performClick();
		assertTrue(tips(change).startsWith("请不要丢下您第1段行程的儿童/婴儿"));

		// both: confirm on ChangeStrokeActivity (no reason given, so no reason row)
		people.performItemClick(null, 1, 1);
		change.findViewById(R.id.next).performClick();
		ChangeStrokeActivity confirm = Host.next(change, ChangeStrokeActivity.class);
		assertEquals(View.GONE, confirm.findViewById(R.id.label3_layout).getVisibility());
		assertEquals(1, ((ViewGroup) confirm.findViewById(R.id.container)).getChildCount());
		// order_change submits and returns SubmitCode; the change screen then finishes with
		// CheckCode for its caller.
		confirm.findViewById(R.id.order_change).performClick();
		Host.returned(change, confirm, Event.SubmitCode);
		assertTrue(change.isFinishing());
		assertEquals(Event.CheckCode, shadowOf(change).getResultCode());

		// After the request, the order and both passengers carry 13.
		JSONObject order = order(id);
		assertEquals("13", order.getString("Orderstauts"));
		JSONArray passengers = legs(order).getJSONObject(0).getJSONArray("Passagers").getJSONObject(0).getJSONArray("Passager");
		assertEquals("13", passengers.getJSONObject(0).getString("State"));
		assertEquals("13", passengers.getJSONObject(1).getString("State"));
	}

	// ---- helpers ----

	/** The order as SeachOrder lists it (open or finished). */
	private static JSONObject order(String id) throws Exception {
		// Searches Orderstate 0, then 1, and returns the first entry with the id, or null if
		// neither list has it.
		for (int state = 0; state < 2; state++) {
			Map<String, Object> search = new HashMap<>();
			search.put("Username", MOBILE);
			search.put("Orderstate", state);
			// Only the first Orders group of the reply is searched.
			JSONArray list = Host.call("SeachOrder", search).getJSONArray("Orders").getJSONObject(0).getJSONArray("Order");
			for (int i = 0; i < list.length(); i++) {
				if (id.equals(list.getJSONObject(i).getString("Orderid"))) {
					return list.getJSONObject(i);
				}
			}
		}
		return null;
	}

	private static JSONArray legs(JSONObject order) throws Exception {
		// Takes the first element at each level down to the Leg array; a missing level throws
		// JSONException.
		return order.getJSONArray("Trips").getJSONObject(0).getJSONArray("Trip").getJSONObject(0).getJSONArray("Plan")
				.getJSONObject(0).getJSONArray("Legs").getJSONObject(0).getJSONArray("Leg");
	}

	/** OrderStateActivity with the order, as the drawer starts it, after its first focus. */
	private static OrderStateActivity openState(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderStateActivity.class);
		try {
			intent.putExtra("detail", order(id).toString());
		} catch (Exception e) {
			// order throws checked exceptions; wrapping them lets openState be called without a
			// throws clause.
			throw new AssertionError(e);
		}
		return focused(Robolectric.buildActivity(OrderStateActivity.class, intent));
	}

	private static OrderStateActivity focused(ActivityController<OrderStateActivity> controller) {
		// Window focus is given after setup, and the tests read the screen only after this step.
		return controller.setup().windowFocusChanged(true).get();
	}

	/** Taps the drawer's row and opens the OrderStateActivity it starts. */
	private static OrderStateActivity openRow(MainActivity main, ExpandableListView list, int group, int row) {
		// The group is expanded first so its child gets a flat list position for the click. The
		// drawer must start OrderStateActivity with CheckCode as the request code.
		list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, row)), row);
		ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
		assertEquals(OrderStateActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(Event.CheckCode, started.requestCode);
		return focused(Robolectric.buildActivity(OrderStateActivity.class, started.intent));
	}

	/** The row of the order in the drawer's group, or -1. */
	private static int row(ExpandableListAdapter orders, int group, String id) {
		// Checks only the given group; the -1 result lets tests prove that an order left a group.
		for (int i = 0; i < orders.getChildrenCount(group); i++) {
			if (id.equals(((JSONObject) orders.getChild(group, i)).optString("Orderid"))) {
				return i;
			}
		}
		return -1;
	}

	private static String rowState(ExpandableListView list, int group, int row) {
		// Reads the state label from a child view inflated afresh, not from the on-screen row.
		return Host.text(list.getExpandableListAdapter().getChildView(group, row, false, null, list), R.id.state);
	}

	private static void submitBounce(OrderBounceActivity bounce) {
		// Submit, then confirm with the at_bounce button of the latest dialog.
		bounce.findViewById(R.id.order_bounce).performClick();
		Host.click(ShadowDialog.getLatestDialog(), bounce.getString(R.string.at_bounce));
	}

	private static String tips(BaseHomeActivity activity) {
		// Reads the tip text held by the activity's Tips view; each check follows the click that
		// should have set it.
		return ((TextView) activity.Tips.getTipsView().findViewById(R.id.tips)).getText().toString();
	}
}
