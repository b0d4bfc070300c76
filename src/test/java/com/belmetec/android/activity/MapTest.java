package com.belmetec.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetec.android.Host;
import com.belmetec.android.R;
import com.belmetec.android.adapter.MapPagerAdapter;
import com.belmetec.android.db.City;
import com.belmetec.android.db.CityDao;
import com.belmetec.android.db.SearchHistory;
import com.belmetec.android.fragment.HomeFragment;
import com.belmetec.android.fragment.MapListFragment;
import com.belmetec.android.model.QueryParams;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.view.WebViewProgress;
import com.belmetec.multway.model.client.OpenCoupon;
import com.belmetec.multway.model.client.OpenEndorse;
import com.belmetec.multway.model.client.OpenLeg;
import com.belmetec.multway.model.client.OpenPlan;
import com.belmetec.multway.model.client.OpenSeat;
import com.belmetec.stub.server.BackendServer;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search on the map from HomeFragment, book a plan from the map and grab a train, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	private static final int PORT = BackendServer.DEFAULT_PORT;

	private static BackendServer backend;

	@BeforeClass
	public static void startBackend() {
		backend = BackendServer.start(PORT);
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** 北京南 -> 上海虹桥 round trip from the home form -> two plan pages; next day re-queries. */
	@Test
	public void roundTripSearchShowsTwoPlanPages() throws Exception {
		HomeFragment home = home();
		Activity host = home.getActivity();

		// 目的地为空：不查询
		// 出发地：CityActivity 的热门城市
		home.getView().findViewById(R.id.from_layout).performClick();
		CityActivity cities = Robolectric.buildActivity(CityActivity.class,
				shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
		final GridView hot = (GridView) cities.findViewById(R.id.grid);
		Host.waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0, 10000);
		for (int i = 0; i < hot.getAdapter().getCount(); i++) {
			if ("北京".equals(((City) hot.getAdapter().getItem(i)).getCity())) {
				hot.performItemClick(null, i, i);
			}
		}
		home.onActivityResult(0, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		home.getView().findViewById(R.id.start).performClick();
		assertEquals(host.getString(R.string.go_end_please), ShadowToast.getTextOfLatestToast());

		// 目的地：CityActivity 里的地点搜索（SearchFragment），点后台找到的第一个地点
		home.getView().findViewById(R.id.to_layout).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
		CityActivity city = Robolectric.buildActivity(CityActivity.class, picker.intent).setup().get();
		((EditText) city.findViewById(R.id.search)).setText("上海虹桥");
		final ExpandableListView hits = Host.find(city.findViewById(R.id.place_layout), ExpandableListView.class);
		Host.waitFor(() -> hits.getExpandableListAdapter() != null
				&& hits.getExpandableListAdapter().getChildrenCount(0) > 0, 10000);
		hits.performItemClick(null, 1, 0);
		assertTrue(city.isFinishing());
		home.onActivityResult(0, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		touchRightEnd(home.getView().findViewById(R.id.only_back));
		// 往返：CalendarActivity 里先点去程日，再点返程日
		home.getView().findViewById(R.id.date).performClick();
		ShadowActivity.IntentForResult dates = shadowOf(host).getNextStartedActivityForResult();
		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, dates.intent).setup().get();
		Host.pickDay(calendar.findViewById(R.id.calendar), Host.inDays(3));
		Host.pickDay(calendar.findViewById(R.id.calendar), Host.inDays(6));
		assertTrue(calendar.isFinishing());
		home.onActivityResult(dates.requestCode, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
		home.getView().findViewById(R.id.start).performClick();

		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(QueryMapActivity.class.getName(), started.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<QueryParams> pages = (List<QueryParams>) started.getSerializableExtra("detail");
		assertEquals(2, pages.size());
		assertEquals("上海虹桥", pages.get(1).getFromHistory().getSearch());
		java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
		assertEquals(day.format(Host.inDays(3).getTime()), pages.get(0).getDate());
		assertEquals(day.format(Host.inDays(6).getTime()), pages.get(1).getDate());

		QueryMapActivity map = Robolectric.buildActivity(QueryMapActivity.class, started).setup().get();
		MapPagerAdapter adapter = (MapPagerAdapter) ((ViewPager) map.findViewById(R.id.pager)).getAdapter();
		assertEquals(2, adapter.getCount());
		final MapListFragment goPage = adapter.getFragment(0);
		loadingImageShown(goPage);
		// 第一个方案展开，地图上画出它各段的车站
		Host.waitFor(() -> goPage.getQueryParams().getPlan() != null
				&& !goPage.getQueryParams().getStationMap().isEmpty(), 20000);
		assertEquals("北京", goPage.getQueryParams().getPlan().getFrom());
		String firstDay = goPage.getQueryParams().getPlan().getStartTime().substring(0, 10);

		// 后一天：重新查询，方案换成新日期的
		map.findViewById(R.id.right_date).performClick();
		loadingImageShown(goPage);
		Host.waitFor(() -> goPage.getQueryParams().getPlan() != null
				&& !goPage.getQueryParams().getPlan().getStartTime().startsWith(firstDay), 20000);
		assertNotEquals(firstDay, goPage.getQueryParams().getPlan().getStartTime().substring(0, 10));
	}

	/** A round trip back the same day: on the outbound page neither next-day control is on. */
	@Test
	public void outboundPageStopsAtTheReturnDay() throws Exception {
		QueryMapActivity map = map(query("VNP", "北京南", "北京", "AOH", "上海虹桥", "上海", 3),
				query("AOH", "上海虹桥", "上海", "VNP", "北京南", "北京", 3));
		final MapListFragment goPage = page(map);
		loadingImageShown(goPage);
		Host.waitFor(() -> goPage.getQueryParams().getPlan() != null, 20000);
		assertTrue(map.findViewById(R.id.left_date).isEnabled());
		assertFalse(map.findViewById(R.id.right_date).isEnabled());
		assertFalse(map.findViewById(R.id.icon_right).isEnabled());
	}

	/** By voice: the words heard in SpeechActivity fill the home form, which searches at once. */
	@Test
	public void voiceStartsTheMapSearch() throws Exception {
		HomeFragment home = home();
		SpeechUnderstander.hear("我想明天从南京去武汉");
		home.getView().findViewById(R.id.speech).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(home.getActivity()).getNextStartedActivityForResult();
		SpeechActivity speech = Robolectric.buildActivity(SpeechActivity.class, ask.intent).setup().get();
		Host.waitFor(speech::isFinishing, 10000);
		home.onActivityResult(0, shadowOf(speech).getResultCode(), shadowOf(speech).getResultIntent());

		Intent started = shadowOf(home.getActivity()).getNextStartedActivity();
		assertEquals(QueryMapActivity.class.getName(), started.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<QueryParams> pages = (List<QueryParams>) started.getSerializableExtra("detail");
		assertEquals("南京", pages.get(0).getFromHistory().getCity());
		assertEquals("武汉", pages.get(0).getToHistory().getCity());
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(Host.inDays(1).getTime()), pages.get(0).getDate());
	}

	/** A place the backend cannot plan for shows its answer instead of plans. */
	@Test
	public void placeNotFoundShowsTheAnswer() throws Exception {
		QueryParams query = query("VNP", "北京南", "北京", "Poi", "拉萨布达拉宫", "拉萨", 3);
		QueryMapActivity map = map(query);
		final MapListFragment page = page(map);
		loadingImageShown(page);
		final TextView tips = (TextView) page.getView().findViewById(R.id.tips);
		// the answer's code is kept on the tip
		Host.waitFor(() -> tips.getTag() != null, 20000);
		assertEquals("暂不支持该地点的行程规划", tips.getText().toString());
	}

	/**
	 * A train plan from the map -> reserve -> order form: one adult, the account's contact,
	 * the agreement -> CreateOrder; the payable is fare + insurance - first-order discount, and a
	 * coupon larger than that brings it to 0, not below.
	 */
	@Test
	public void bookTrainPlanFromMap() throws Exception {
		String mobile = "13700001701";
		Host.seed(backend, mobile);
		Host.logIn(mobile);
		QueryMapActivity map = map(query("VNP", "北京南", "北京", "AOH", "上海虹桥", "上海", 3));
		MapListFragment page = page(map);
		OpenPlan plan = choosePlan(page, "D311");

		final QueryMessageActivity order = orderForm(map);

		OpenLeg leg = plan.getLegs().get(0);
		double fare = seat(page.getQueryParams(), leg).getPrice();
		// 新账户：首单立减 10；保险一人一份 30
		final double expected = fare + 30 - 10;
		Host.waitFor(() -> Double.parseDouble(Host.text(order, R.id.total_price)) == expected, 10000);

		// 比总价还大的优惠券：应付 0，不为负
		OpenCoupon coupon = new OpenCoupon();
		coupon.setPrice(expected + 1000);
		order.findViewById(R.id.coupon_layout).performClick();
		ShadowActivity.IntentForResult coupons = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(CouponActivity.class.getName(), coupons.intent.getComponent().getClassName());
		shadowOf(order).receiveResult(coupons.intent, RequestCodes.RESULT_COUPON, new Intent().putExtra("detail", coupon));
		assertEquals(0.0, Double.parseDouble(Host.text(order, R.id.total_price)), 0.001);
		CheckBox couponSwitch = (CheckBox) order.findViewById(R.id.switch_coupon);
		couponSwitch.setChecked(true);
		couponSwitch.setChecked(false);
		assertEquals(expected, Double.parseDouble(Host.text(order, R.id.total_price)), 0.001);

		submit(order);
		// the new order on the order screen: its number, leg and price; pay opens PayActivity, unpaid
		final OrderDetailActivity detail = Host.next(order, OrderDetailActivity.class);
		Host.waitFor(() -> detail.findViewById(R.id.time_layout).getVisibility() == View.VISIBLE, 10000);
		JSONObject created = lastOrder(mobile);
		assertEquals(created.getString("Orderid"), Host.text(detail, R.id.order));
		assertEquals(expected, created.getDouble("Allprice"), 0.001);
		assertEquals(expected, Double.parseDouble(Host.text(detail.findViewById(R.id.layout), R.id.price)), 0.001);
		ListView legs = detail.findViewById(R.id.list);
		assertEquals(leg.getRouteId(), Host.text(legs.getAdapter().getView(0, null, legs), R.id.no));
		detail.findViewById(R.id.submit2).performClick();
		PayActivity pay = Host.next(detail, PayActivity.class);
		pay.findViewById(R.id.alipay).performClick();
		WebViewProgress web = pay.findViewById(R.id.webview);
		Host.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 10000);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("pay?orderid=" + created.getString("Orderid") + "&paytype=1"));
		assertEquals("1", lastOrder(mobile).getString("Orderstauts"));
	}

	/** Seats: a seat ticked in the seat dialog, which is then cancelled, is not ordered. */
	@Test
	public void cancelledSeatPickIsNotOrdered() throws Exception {
		String mobile = "13700001703";
		Host.seed(backend, mobile);
		// the seat dialog is offered only when the tickets are posted, to the account's address
		saveAddress(mobile);
		Host.logIn(mobile);
		QueryMapActivity map = map(query("VNP", "北京南", "北京", "AOH", "上海虹桥", "上海", 5));
		choosePlan(page(map), "D311");
		final QueryMessageActivity order = orderForm(map);
		order.findViewById(R.id.train_layout_post).performClick();
		((CheckBox) order.findViewById(R.id.switch_cabin)).setChecked(true);
		order.findViewById(R.id.select_cabin_layout).performClick();
		Dialog seats = ShadowDialog.getLatestDialog();
		((CheckBox) Host.find(seats.getWindow().getDecorView(), "A")).setChecked(true);
		seats.findViewById(R.id.cancel).performClick();
		submit(order);
		JSONObject leg = lastOrder(mobile).getJSONArray("Trips").getJSONObject(0).getJSONArray("Trip").getJSONObject(0)
				.getJSONArray("Plan").getJSONObject(0).getJSONArray("Legs").getJSONObject(0).getJSONArray("Leg").getJSONObject(0);
		assertEquals("", leg.getJSONArray("Passagers").getJSONObject(0).getJSONArray("Passager").getJSONObject(0).getString("SeatDis"));
	}

	/**
	 * A flight: the itinerary is mailed (one parcel, to the account's address) and the offered
	 * insurance is on; the order costs what the form shows.
	 */
	@Test
	public void bookFlightPlanFromMapMailsTheItinerary() throws Exception {
		String mobile = "13700001702";
		Host.seed(backend, mobile);
		saveAddress(mobile);
		Host.logIn(mobile);
		QueryMapActivity map = map(query("PEK", "首都机场", "北京", "SHA", "虹桥机场", "上海", 3));
		MapListFragment page = page(map);
		OpenLeg leg = choosePlan(page, "CA1501").getLegs().get(0);

		final QueryMessageActivity order = orderForm(map);
		assertTrue(((CheckBox) order.findViewById(R.id.switch_insurance)).isChecked());
		// 票价 + 燃油 20 + 机建 50 + 保险 30 + 快递 10 - 首单立减 10
		final double expected = seat(page.getQueryParams(), leg).getPrice() + 20 + 50 + 30 + 10 - 10;
		Host.waitFor(() -> Double.parseDouble(Host.text(order, R.id.total_price)) == expected, 10000);
		submit(order);
		assertEquals(expected, lastOrder(mobile).getDouble("Allprice"), 0.001);
	}

	/**
	 * Grab a train: spare trains (a fifth is refused), a spare seat, the deadline, one adult ->
	 * GrabTrainTicket -> the pay screen with the order, priced as the form estimated.
	 */
	@Test
	public void grabTrainWithSpareTrains() throws Exception {
		String mobile = "13700001801";
		Host.seed(backend, mobile);
		Host.logIn(mobile);
		QueryParams query = query("NKH", "南京南", "南京", "HKN", "汉口", "武汉", 3);
		QueryMapActivity map = map(query);
		MapListFragment page = page(map);
		choosePlan(page, "G581");
		List<QueryParams> plans = new ArrayList<>();
		plans.add(page.getQueryParams());
		Intent start = new Intent(map, GrabTrainTicketActivity.class).putExtra("plan", (Serializable) plans);
		final GrabTrainTicketActivity grab = Robolectric.buildActivity(GrabTrainTicketActivity.class, start).setup().get();
		Host.run(500);
		ShadowDialog.getLatestDialog().dismiss();

		// 备选车次：同一天另 5 趟，最多选 4 趟
		grab.findViewById(R.id.spare_trip_layout).performClick();
		ShadowActivity.IntentForResult spare = shadowOf(grab).getNextStartedActivityForResult();
		final GrabTrainNumberActivity trains = Robolectric.buildActivity(GrabTrainNumberActivity.class, spare.intent).setup().get();
		final ListView list = trains.getListView();
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 10000);
		for (int i = 0; i < 5; i++) {
			trains.onItemClick(list, null, i, i);
		}
		trains.findViewById(R.id.submit).performClick();
		assertEquals(trains.getString(R.string.tips_grab_train_max), ShadowToast.getTextOfLatestToast());
		trains.onItemClick(list, null, 4, 4);
		trains.findViewById(R.id.submit).performClick();
		assertEquals(RequestCodes.RESULT_DONE, shadowOf(trains).getResultCode());
		shadowOf(grab).receiveResult(spare.intent, RequestCodes.RESULT_DONE, shadowOf(trains).getResultIntent());
		assertEquals("G583，G585，G587，G589", Host.text(grab, R.id.spare_trip));

		Host.waitFor(() -> Host.text(grab, R.id.contacts).startsWith("李四"), 10000);
		addPassenger(grab, grab.findViewById(R.id.add_layout));
		grab.findViewById(R.id.grab_time_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		((CheckBox) grab.findViewById(R.id.checkbox_agreement)).setChecked(true);
		OpenSeat seat = seat(page.getQueryParams(), page.getQueryParams().getPlan().getLegs().get(0));
		// 票价 + 抢票服务费 20 + 保险 30 - 首单立减 10
		final double expected = seat.getPrice() + 20 + 30 - 10;
		Host.waitFor(() -> Double.parseDouble(Host.text(grab, R.id.total_price)) == expected, 10000);

		while (shadowOf(grab).getNextStartedActivity() != null) {
			// the screens opened so far (spare trains)
		}
		grab.findViewById(R.id.submit).performClick();
		Host.waitFor(() -> shadowOf(grab).peekNextStartedActivity() != null, 10000);
		Intent pay = shadowOf(grab).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		JSONObject created = lastOrder(mobile);
		assertEquals(created.getString("Orderid"), pay.getStringExtra("Orderid"));
		assertEquals(expected, created.getDouble("Allprice"), 0.001);
	}

	/** After a second page of plans, sorting by price lists the sorted plans from the first. */
	@Test
	public void sortAfterMorePlansStartsFromTheFirst() throws Exception {
		QueryMapActivity map = map(query("NKH", "南京南", "南京", "HKN", "汉口", "武汉", 3));
		final MapListFragment page = page(map);
		loadingImageShown(page);
		final ExpandableListView list = (ExpandableListView) page.getListView();
		Host.waitFor(() -> list.getExpandableListAdapter() != null && !page.isLoadingVisible(), 20000);
		final int firstPage = list.getExpandableListAdapter().getGroupCount();
		page.loadMore(null);
		Host.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > firstPage, 20000);

		page.getView().findViewById(R.id.action_b).performClick();
		loadingImageShown(page);
		Host.waitFor(() -> list.getExpandableListAdapter() != null && !page.isLoadingVisible(), 20000);
		assertEquals(firstPage, list.getExpandableListAdapter().getGroupCount());
	}

	/**
	 * Spare trains chosen before: listed again, only those are ticked, not a train whose number
	 * starts the same (G1 beside G13).
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void spareTrainsChosenBeforeTickOnlyThemselves() throws Exception {
		String mobile = "13700001802";
		Host.seed(backend, mobile);
		Host.logIn(mobile);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), GrabTrainNumberActivity.class)
				.putExtra("from", "VNP").putExtra("to", "AOH").putExtra("fromCity", "北京").putExtra("toCity", "上海")
				.putExtra("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(Host.inDays(3).getTime()))
				.putExtra("code", "G13").putExtra("train", "D311");
		final GrabTrainNumberActivity trains = Robolectric.buildActivity(GrabTrainNumberActivity.class, start).setup().get();
		final ListView list = trains.getListView();
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
		trains.findViewById(R.id.submit).performClick();
		List<OpenEndorse> chosen = (List<OpenEndorse>) shadowOf(trains).getResultIntent().getSerializableExtra("detail");
		assertEquals(1, chosen.size());
		assertEquals("G13", chosen.get(0).getTrainNo());
	}

	// ---- the map ----

	/** HomeFragment in a screen of its version, with its own toolbar as the action bar. */
	private static HomeFragment home() throws Exception {
		// the city table, as MainActivity fills it at the app's start
		CityDao.getSessionDao(RuntimeEnvironment.getApplication()).onInitCity(RuntimeEnvironment.getApplication());
		ActivityController<PullToRefreshActivity> controller = Robolectric.buildActivity(PullToRefreshActivity.class);
		controller.get().setTheme(R.style.AppTheme_NoActionBar);
		PullToRefreshActivity host = controller.setup().get();
		HomeFragment home = new HomeFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
		// The start button bounces without end while the page is shown, and the host's looper never
		// goes idle under an endless animation; the page is paused (the form still takes input).
		controller.pause();
		Host.run(300);
		return home;
	}

	/** One page's query, as the home form builds it: origin, destination (code "Poi": a map place), date. */
	private static QueryParams query(String fromCode, String from, String fromCity, String toCode, String to,
			String toCity, int days) {
		QueryParams query = new QueryParams();
		query.setFrom(history(fromCode, from, fromCity, 0, 0));
		query.setTo(history(toCode, to, toCity, 0, 0));
		query.setDate(new java.text.SimpleDateFormat("yyyy-MM-dd").format(Host.inDays(days).getTime()));
		return query;
	}

	/** The map screen started with the extra the home form puts, one query a page. */
	private static QueryMapActivity map(QueryParams... queries) {
		List<QueryParams> pages = new ArrayList<>(Arrays.asList(queries));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryMapActivity.class)
				.putExtra("detail", (Serializable) pages);
		return Robolectric.buildActivity(QueryMapActivity.class, intent).setup().get();
	}

	private static MapListFragment page(QueryMapActivity map) {
		return ((MapPagerAdapter) ((ViewPager) map.findViewById(R.id.pager)).getAdapter()).getFragment(0);
	}

	/** Lists the page's plans and taps the direct plan of that train. */
	private static OpenPlan choosePlan(final MapListFragment page, String no) throws Exception {
		loadingImageShown(page);
		final ExpandableListView list = (ExpandableListView) page.getListView();
		Host.waitFor(() -> list.getExpandableListAdapter() != null && page.getQueryParams().getPlan() != null, 20000);
		ExpandableListAdapter plans = list.getExpandableListAdapter();
		for (int i = 0; i < plans.getGroupCount(); i++) {
			OpenPlan plan = (OpenPlan) plans.getGroup(i);
			if (plan.getLegs().size() == 1 && plan.getLegs().get(0).getRouteId().equals(no)) {
				if (page.getQueryParams().getPlan() != plan) {
					page.onGroupClick(list, null, i, i);
				}
				Host.run(300);
				assertEquals(plan, page.getQueryParams().getPlan());
				return plan;
			}
		}
		throw new AssertionError("no plan of " + no);
	}

	/** The seat the plan's leg has chosen. */
	private static OpenSeat seat(QueryParams query, OpenLeg leg) {
		String key = leg.getRouteId() + "_" + leg.getFromStopCode() + "_" + leg.getToStopCode();
		return (leg.getMode() == 1 ? query.getDepartSeats() : query.getReturnSeats()).get(key).get(leg.getSeatPosition());
	}

	/**
	 * A page asks for its plans once its loading image is on screen. The host cannot decode images
	 * (Fresco's pipeline is native code), so the test reports the image as shown, as the pipeline
	 * would.
	 */
	@SuppressWarnings("unchecked")
	private static void loadingImageShown(MapListFragment page) throws Exception {
		SimpleDraweeView loading = (SimpleDraweeView) page.getView().findViewById(R.id.map_loading);
		Method listener = AbstractDraweeController.class.getDeclaredMethod("getControllerListener");
		listener.setAccessible(true);
		((ControllerListener<Object>) listener.invoke(loading.getController())).onFinalImageSet("map_loading", null, null);
	}

	// ---- the forms ----

	/** Reserve on the map -> the order form, with the account's contact and one adult picked. */
	private static QueryMessageActivity orderForm(QueryMapActivity map) throws Exception {
		map.findViewById(R.id.check_reserve).performClick();
		Host.run(600);
		Dialog reserve = ShadowDialog.getLatestDialog();
		reserve.findViewById(R.id.ok).performClick();
		Intent form = shadowOf(map).getNextStartedActivity();
		assertEquals(QueryMessageActivity.class.getName(), form.getComponent().getClassName());

		final QueryMessageActivity order = Robolectric.buildActivity(QueryMessageActivity.class, form).setup().get();
		order.onWindowFocusChanged(true);
		Host.waitFor(() -> Host.text(order, R.id.contacts).startsWith("李四"), 10000);
		addPassenger(order, order.findViewById(R.id.add_layout));
		return order;
	}

	/** Agrees and submits the form; waits for the screen it opens. */
	private static void submit(QueryMessageActivity order) throws Exception {
		((CheckBox) order.findViewById(R.id.checkbox_agreement)).setChecked(true);
		while (shadowOf(order).getNextStartedActivityForResult() != null) {
			// the screens opened so far (the form itself, coupons)
		}
		order.findViewById(R.id.submit).performClick();
		Host.waitFor(() -> shadowOf(order).peekNextStartedActivityForResult() != null, 10000);
	}

	/** Opens the passenger dialog, waits for the account's passenger, ticks it and confirms. */
	private static void addPassenger(Activity form, View add) throws Exception {
		add.performClick();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		final GridView grid = (GridView) dialog.findViewById(R.id.grid);
		Host.waitFor(() -> grid.getAdapter().getCount() == 2, 10000);
		grid.performItemClick(null, 0, 0);
		dialog.findViewById(R.id.ok).performClick();
		Host.run(300);
	}

	private static SearchHistory history(String code, String name, String city, double lat, double lng) {
		SearchHistory history = new SearchHistory();
		history.setType(1);
		history.setSearch(name);
		history.setCode(code);
		history.setCity(city);
		history.setLat(lat);
		history.setLng(lng);
		return history;
	}

	/** Drags a seek bar's thumb to its right end. */
	private static void touchRightEnd(View bar) {
		long now = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bar.getWidth(), y, 0));
	}

	// ---- the account's orders (on the stand-in) ----

	/** Saves the account's default postal address (北京, 张三). */
	private static void saveAddress(String mobile) throws Exception {
		Map<String, Object> address = new LinkedHashMap<>();
		address.put("Type", "1");
		address.put("Postname", "张三");
		address.put("Postmobile", mobile);
		address.put("Province", "北京市");
		address.put("City", "北京市");
		address.put("Area", "东城区");
		address.put("Address", "王府井大街1号");
		address.put("Flag", "1");
		Map<String, Object> save = new HashMap<>();
		save.put("Username", mobile);
		save.put("Postaddress", Collections.singletonMap("Postaddres", address));
		assertEquals("OK", Host.call("UpdatePostAddress", save).getString("Code"));
	}

	/** The user's newest order, as SeachOrder lists it. */
	private static JSONObject lastOrder(String mobile) throws Exception {
		Map<String, Object> search = new HashMap<>();
		search.put("Username", mobile);
		search.put("Orderstate", 0);
		JSONArray orders = Host.call("SeachOrder", search).getJSONArray("Orders").getJSONObject(0).getJSONArray("Order");
		assertTrue(orders.length() > 0);
		return orders.getJSONObject(0);
	}
}
