/*
 * Drives the passenger, address and contact screens through Robolectric against a local backend
 * server. The server is started once for the class, and its mobile is logged in again before each
 * test. Each flow opens a list screen and steps into its add screen with Host.next. It then types
 * into fields, saves through the title bar's right-button handler, hands the result back with
 * Event.CheckCode and waits for the list adapter to change. The server and its data live for the
 * whole class, so each passenger test deletes what it adds and leaves only the add cell for the
 * next test. The last test skips the screens and works on the local DAOs and the adapter directly.
 */
package com.belmetec.android.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetec.android.Host;
import com.belmetec.android.R;
import com.belmetec.android.adapter.PeopleManagerAdapter;
import com.belmetec.android.db.Address;
import com.belmetec.android.db.AddressDao;
import com.belmetec.android.db.Contacts;
import com.belmetec.android.db.ContactsDao;
import com.belmetec.android.db.Passenger;
import com.belmetec.android.util.Event;
import com.belmetec.android.view.dialog.ActionSheetDialog;
import com.belmetec.stub.server.BackendServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Frequent passengers, postal addresses and contacts, opened the way the right drawer
 * opens them (Select=false), against the backend stand-in, with the checks made on bad input.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

	/**
	 * Registered once in startBackend and logged in before every test, so all server data here
	 * belongs to this one account.
	 */
	private static final String MOBILE = "13912345678";
	private static BackendServer backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		// One server serves all tests of the class; stopBackend releases it after the last one.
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
		// Repeated before each test rather than once, so each test starts from a logged-in session
		// whatever the previous test did.
		Host.logIn(MOBILE);
	}

	@Test
	public void passengers() throws Exception {
		// drawerIntent sets Select to false, the mode in which a row click opens the editor rather
		// than returning the row.
		final PassengerActivity list = Host.start(PassengerActivity.class, drawerIntent());
		final GridView grid = list.getGridView();
		// The grid has no adapter until the screen has loaded, so the test polls for it with a
		// 10000 ms limit.
		Host.waitFor(() -> grid.getAdapter() != null, 10000);
		assertEquals(1, grid.getAdapter().getCount()); // only the "add" cell

		// add: a child by ID number (born five years ago), after the checks on bad input
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		PassengerAddActivity add = Host.next(list, PassengerAddActivity.class);
		// The name Zhang is rejected with tips_name while the six-digit number is still in place,
		// which shows the name is checked before the number.
		Host.setText(add, R.id.name, "Zhang");
		Host.setText(add, R.id.number, "110101");
		save(add);
		assertEquals(add.getString(R.string.tips_name), ShadowToast.getTextOfLatestToast());
		// With this name accepted, the six-digit number now fails with tips_paper.
		Host.setText(add, R.id.name, "张三");
		save(add);
		assertEquals(add.getString(R.string.tips_paper), ShadowToast.getTextOfLatestToast());
		// The ID is built as 110101, then the eight-digit birthday five years back, then 1234: 18
		// digits in all.
		String birthday = LocalDate.now().minusYears(5).format(DateTimeFormatter.ofPattern("yyyyMMdd"));
		Host.setText(add, R.id.number, "110101" + birthday + "1234");
		// An age of five makes the screen ask for height; the 15-digit adult case asserts the
		// opposite.
		assertTrue(add.findViewById(R.id.height_layout).isShown());
		Host.setText(add, R.id.height, "110");
		save(add);
		// After the add screen's result is handed back, the list is expected to reload, as the
		// wait below checks.
		Host.returned(list, add, Event.CheckCode);

		Host.waitFor(() -> grid.getAdapter().getCount() == 2, 10000);
		// The new passenger sits at position 0, before the add cell.
		Passenger p = (Passenger) grid.getAdapter().getItem(0);
		assertEquals("张三", p.getName());
		assertEquals("2", p.getPType()); // child
		assertEquals("男", p.getSex()); // 17th digit 3 is odd
		// The birthday read from the ID comes back as yyyy-MM-dd, the same form LocalDate.toString
		// gives.
		assertEquals(LocalDate.now().minusYears(5).toString(), p.getBirthday());

		// edit
		grid.performItemClick(null, 0, 0);
		add = Host.next(list, PassengerAddActivity.class);
		Host.setText(add, R.id.name, "张小三");
		save(add);
		Host.returned(list, add, Event.CheckCode);
		Host.waitFor(() -> "张小三".equals(((Passenger) grid.getAdapter().getItem(0)).getName()), 10000);
		assertEquals(2, grid.getAdapter().getCount());

		// delete: long press, confirm
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		Host.click(ShadowDialog.getLatestDialog(), list.getString(R.string.delete));
		// Back to one cell means the passenger is gone from the server, which leaves the grid as
		// the other passenger test expects it.
		Host.waitFor(() -> grid.getAdapter().getCount() == 1, 10000);
	}

	/** An adult by a 15-digit ID card (two-digit year, sex in the last digit): no height asked, born in 1980, a man. */
	@Test
	public void passengerWithFifteenDigitId() throws Exception {
		final PassengerActivity list = Host.start(PassengerActivity.class, drawerIntent());
		final GridView grid = list.getGridView();
		Host.waitFor(() -> grid.getAdapter() != null, 10000);
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		PassengerAddActivity add = Host.next(list, PassengerAddActivity.class);
		Host.setText(add, R.id.name, "李四");
		// Fifteen digits: 110101, then 800101 as yyMMdd, then 123; the last digit 3 is odd and
		// gives a man, and 80 is read as 1980.
		Host.setText(add, R.id.number, "110101800101123");
		// An adult gets no height row.
		assertFalse(add.findViewById(R.id.height_layout).isShown());
		save(add);
		Host.returned(list, add, Event.CheckCode);

		Host.waitFor(() -> grid.getAdapter().getCount() == 2, 10000);
		Passenger p = (Passenger) grid.getAdapter().getItem(0);
		assertEquals("1", p.getPType());
		assertEquals("男", p.getSex());
		assertEquals("1980-01-01", p.getBirthday());
		// Deleting restores the single add cell that passengers() asserts at its start.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		Host.click(ShadowDialog.getLatestDialog(), list.getString(R.string.delete));
		Host.waitFor(() -> grid.getAdapter().getCount() == 1, 10000);
	}

	@Test
	public void addresses() throws Exception {
		final AddressActivity list = Host.start(AddressActivity.class, drawerIntent());
		// mAdapter is read straight from the activity and may be null before the first load, hence
		// the wait.
		Host.waitFor(() -> list.mAdapter != null, 10000);
		assertEquals(0, list.mAdapter.getCount());

		// add, after the checks on bad input
		list.findViewById(Event.CustomRightId).performClick();
		AddressAddActivity add = Host.next(list, AddressAddActivity.class);
		// A one-character name is refused with tips_name.
		Host.setText(add, R.id.name, "李");
		save(add);
		assertEquals(add.getString(R.string.tips_name), ShadowToast.getTextOfLatestToast());
		Host.setText(add, R.id.name, "李四");
		// Seven digits fail the mobile check with tips_mobile; the eleven digits below pass.
		Host.setText(add, R.id.mobile, "1380000");
		save(add);
		assertEquals(add.getString(R.string.tips_mobile), ShadowToast.getTextOfLatestToast());
		Host.setText(add, R.id.mobile, "13800000000");
		Host.setText(add, R.id.address, "东长安街1号");

		// region: province, city (GetArea level 1, 2), then the area picker (level 3)
		add.findViewById(R.id.city).performClick();
		final SelectCityActivity region = Host.next(add, SelectCityActivity.class);
		final ExpandableListView areas = region.findViewById(R.id.list);
		Host.waitFor(() -> areas.getExpandableListAdapter() != null, 10000);
		assertEquals("北京市", ((JSONObject) areas.getExpandableListAdapter().getGroup(0)).getString("Name"));
		// Position 0 is the first province group; clicking it loads its cities as children.
		areas.performItemClick(null, 0, 0);
		Host.waitFor(() -> areas.getExpandableListAdapter().getChildrenCount(0) > 0, 10000);
		// Flat position 1 is the first child of the now expanded group 0, the first city; clicking
		// it brings that city's areas up in an ActionSheetDialog.
		areas.performItemClick(null, 1, 0);
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ActionSheetDialog, 10000);
		Host.click(ShadowDialog.getLatestDialog(), "东城区");
		Host.returned(add, region, Event.CheckCode);
		// The region row joins province, city and area, with two tabs between each.
		assertEquals("北京市\t\t北京市\t\t东城区", ((TextView) add.findViewById(R.id.city)).getText().toString());
		save(add);
		Host.returned(list, add, Event.CheckCode);

		Host.waitFor(() -> list.mAdapter.getCount() == 1, 10000);
		Address a = (Address) list.mAdapter.get(0);
		assertEquals("李四", a.getName());
		assertEquals("东城区", a.getArea());

		// edit: the same address changes
		list.getListView().performItemClick(null, 0, 0);
		add = Host.next(list, AddressAddActivity.class);
		Host.setText(add, R.id.address, "王府井大街2号");
		save(add);
		Host.returned(list, add, Event.CheckCode);
		Host.waitFor(() -> "王府井大街2号".equals(((Address) list.mAdapter.get(0)).getAddress()), 10000);
		assertEquals(1, list.mAdapter.getCount());

		// delete: long press, then "删除" in the list dialog
		ListView listView = list.getListView();
		// Called directly as on the passenger grid; the dialog's item is matched by the delete
		// string.
		listView.getOnItemLongClickListener().onItemLongClick(listView, null, 0, 0);
		Host.click(ShadowDialog.getLatestDialog(), list.getString(R.string.delete));
		Host.waitFor(() -> list.mAdapter.getCount() == 0, 10000);
	}

	@Test
	public void contacts() throws Exception {
		final ContactsActivity list = Host.start(ContactsActivity.class, drawerIntent());
		Host.waitFor(() -> list.mAdapter != null, 10000);
		assertEquals(0, list.mAdapter.getCount());

		// add, after the checks on bad input
		list.findViewById(Event.CustomRightId).performClick();
		ContactsAddActivity add = Host.next(list, ContactsAddActivity.class);
		// One character fails tips_name, as on the address screen.
		Host.setText(add, R.id.name, "王");
		save(add);
		assertEquals(add.getString(R.string.tips_name), ShadowToast.getTextOfLatestToast());
		Host.setText(add, R.id.name, "王五");
		// Eleven digits starting with 2 still fail tips_mobile, so the check looks at the leading
		// digit as well as the length.
		Host.setText(add, R.id.mobile, "23800000000");
		save(add);
		assertEquals(add.getString(R.string.tips_mobile), ShadowToast.getTextOfLatestToast());
		Host.setText(add, R.id.mobile, "13700000000");
		save(add);
		Host.returned(list, add, Event.CheckCode);

		// listed, and the only contact is the default the order forms take
		Host.waitFor(() -> list.mAdapter.getCount() == 1, 10000);
		Contacts c = (Contacts) list.mAdapter.get(0);
		assertEquals("王五", c.getName());
		assertEquals("13700000000", c.getMobile());
		// getDefault must return this contact, the only one saved.
		assertEquals(c.getId(), ContactsDao.getSessionDao(list).getDefault().getId());

		// edit
		list.getListView().performItemClick(null, 0, 0);
		add = Host.next(list, ContactsAddActivity.class);
		// The editor comes up filled in with the saved name.
		assertEquals("王五", ((EditText) add.findViewById(R.id.name)).getText().toString());
		Host.setText(add, R.id.mobile, "13700000001");
		save(add);
		Host.returned(list, add, Event.CheckCode);
		Host.waitFor(() -> "13700000001".equals(((Contacts) list.mAdapter.get(0)).getMobile()), 10000);
		assertEquals(1, list.mAdapter.getCount());

		// picked from an order form (no "Select" extra): returns it with LinkNameCode
		Intent pick = new Intent().putExtra("detail", (Contacts) list.mAdapter.get(0));
		ContactsActivity picker = Host.start(ContactsActivity.class, pick);
		picker.getListView().performItemClick(null, 0, 0);
		assertTrue(picker.isFinishing());
		assertEquals(Event.LinkNameCode, shadowOf(picker).getResultCode());
		Contacts picked = shadowOf(picker).getResultIntent().getParcelableExtra("detail");
		assertEquals("王五", picked.getName());

		// delete with the row's swipe menu button
		list.getListView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.getListView().layout(0, 0, 1080, 1920);
		// Host.click reports whether it found and clicked a view with the delete text inside the
		// row, which the assertion requires.
		assertTrue(Host.click(list.getListView().getChildAt(0), list.getString(R.string.delete)));
		Host.waitFor(() -> list.mAdapter.getCount() == 0, 10000);
		// Deleting in the managing list leaves the screen open, unlike a pick.
		assertFalse(list.isFinishing());
	}

	/** Ticking the first row moves the default away from a last row that was never bound. */
	@Test
	public void defaultMovesFromUnboundRow() throws Exception {
		// Works on the DAOs and the adapter alone, with no activity and no server call.
		Context context = RuntimeEnvironment.getApplication();
		ContactsDao contactsDao = ContactsDao.getSessionDao(context);
		AddressDao addressDao = AddressDao.getSessionDao(context);
		// Twelve rows of each kind, with ids 1 to 12 and mobiles 13700000011 to 13700000022; only
		// row 12 is marked default.
		for (int i = 1; i <= 12; i++) {
			contactsDao.insert(new Contacts(i, "联系人" + i, "137000000" + (10 + i), i == 12, "0"));
			addressDao.insert(new Address(i, "收件人" + i, "137000000" + (10 + i), "北京", "北京", "东城区", i + "号", i == 12, "0"));
		}
		for (List<?> list : Arrays.asList(contactsDao.list(), addressDao.list())) {
			// The list is typed loosely so one loop serves both contacts and addresses.
			PeopleManagerAdapter adapter = new PeopleManagerAdapter(context, list);
			// Select mode shows the checkbox that sets the default.
			adapter.setSelect(true);
			// Only row 0's view is created, so row 12's view is never bound; the click must still
			// clear row 12's default in the database.
			adapter.getView(0, null, new ListView(context)).findViewById(R.id.checkbox).performClick();
		}
		// Exactly one default of each kind, and it is id 1: the old default was cleared, not left
		// beside the new one.
		assertEquals(1, contactsDao.queryBuilder().where(ContactsDao.Properties.IsDefault.eq(true)).count());
		assertEquals(1, addressDao.queryBuilder().where(AddressDao.Properties.IsDefault.eq(true)).count());
		assertEquals(1, (long) contactsDao.getDefault().getId());
		assertEquals(1, (long) addressDao.getDefault().getId());
	}

	// ---- helpers ----

	/** The intent the right drawer starts these screens with. */
	private static Intent drawerIntent() {
		// With Select false a row click opens the editor; the contacts test shows that an intent
		// without this extra instead returns the clicked row.
		return new Intent().putExtra("Select", false);
	}

	/**
	 * Calls the title bar's right-button handler, the save action on the add screens, with a null
	 * view, so it relies on the handler not using that argument.
	 */
	private static void save(BaseHomeActivity activity) {
		activity.onRightClickListener(null);
	}
}
