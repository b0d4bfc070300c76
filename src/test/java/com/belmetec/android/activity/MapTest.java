package com.belmetec.android.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belmetec.android.Host;
import com.belmetec.android.R;
import com.belmetec.android.adapter.MapPagerAdapter;
import com.belmetec.android.db.SearchHistory;
import com.belmetec.android.fragment.HomeFragment;
import com.belmetec.android.fragment.MapListFragment;
import com.belmetec.android.model.QueryParams;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.stub.server.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J16 (search on the map from HomeFragment), J17 (book a plan from the map) and J18 (grab a
 * sold-out train), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	private static BackendServer backend;

	@BeforeClass
	public static void startBackend() {
		backend = BackendServer.start(8090);
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** J16: 北京南 -> 上海虹桥 round trip from the home form -> two plan pages; next day re-queries. */
	@Test
	public void roundTripSearchShowsTwoPlanPages() throws Exception {
		PullToRefreshActivity host = Robolectric.buildActivity(PullToRefreshActivity.class).setup().get();
		HomeFragment home = new HomeFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
		Host.run(300);

		// 目的地为空、出发地和目的地相同：不查询
		home.onActivityResult(0, RequestCodes.RESULT_CITY, place(R.id.from_layout, "VNP", "北京南", "北京", 39.8652, 116.3786));
		home.getView().findViewById(R.id.start).performClick();
		assertEquals(host.getString(R.string.go_end_please), ShadowToast.getTextOfLatestToast());

		home.onActivityResult(0, RequestCodes.RESULT_CITY, place(R.id.to_layout, "AOH", "上海虹桥", "上海", 31.1941, 121.3200));
		touchRightEnd(home.getView().findViewById(R.id.only_back));
		Calendar go = Calendar.getInstance();
		go.add(Calendar.DATE, 2);
		Calendar back = Calendar.getInstance();
		back.add(Calendar.DATE, 4);
		home.onActivityResult(RequestCodes.REQUEST_CALENDAR, RequestCodes.RESULT_DATE,
				new Intent().putExtra("from", go).putExtra("to", back));
		home.getView().findViewById(R.id.start).performClick();

		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(QueryMapActivity.class.getName(), started.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<QueryParams> pages = (List<QueryParams>) started.getSerializableExtra("detail");
		assertEquals(2, pages.size());
		assertEquals("上海虹桥", pages.get(1).getFromHistory().getSearch());

		QueryMapActivity map = Robolectric.buildActivity(QueryMapActivity.class, started).setup().get();
		MapPagerAdapter adapter = (MapPagerAdapter) ((ViewPager) map.findViewById(R.id.pager)).getAdapter();
		assertEquals(2, adapter.getCount());
		final MapListFragment goPage = adapter.getFragment(0);
		Host.waitFor(() -> goPage.getQueryParams().getPlan() != null, 20000);
		// 选中的方案在地图上画出车站(SearchNoInfo 的站点)
		Host.waitFor(() -> !goPage.getQueryParams().getStationMap().isEmpty(), 10000);
		assertTrue(goPage.getQueryParams().getPlan().getFrom().contains("北京"));
		String firstDay = goPage.getQueryParams().getPlan().getStartTime().substring(0, 10);

		// 后一天：重新查询，方案都是新日期的
		map.findViewById(R.id.right_date).performClick();
		Host.waitFor(() -> goPage.getQueryParams().getPlan() != null
				&& !goPage.getQueryParams().getPlan().getStartTime().startsWith(firstDay), 20000);
		assertNotEquals(firstDay, goPage.getQueryParams().getPlan().getStartTime().substring(0, 10));
	}

	// ---- helpers ----

	/** The result the place search returns for a station: its code, name, city and position. */
	private static Intent place(int id, String code, String name, String city, double lat, double lng) {
		SearchHistory history = new SearchHistory();
		history.setType(1);
		history.setSearch(name);
		history.setCode(code);
		history.setCity(city);
		history.setLat(lat);
		history.setLng(lng);
		return new Intent().putExtra("detail", history).putExtra("id", id);
	}

	/** Drags a seek bar's thumb to its right end. */
	private static void touchRightEnd(View bar) {
		long now = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bar.getWidth(), y, 0));
	}
}
