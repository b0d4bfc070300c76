/*
 * Starts a local backend server once for the class and registers one mobile. activeCentre opens
 * the activity centre without logging in and checks the WebActivity intent that its first row
 * starts. luckyDraw logs in and draws a red packet for code LUCKY01, then checks the amount
 * screen. It then draws the same code again and expects a refusal.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetec.android.Host;
import com.belmetec.android.R;
import com.belmetec.stub.server.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The activity centre opens an activity's page; the lucky draw puts its amount in the wallet
 * and shows it, and a failed draw (drawn already) gives the button back.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	private static final String MOBILE = "13922220001";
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

	@Test
	public void activeCentre() throws Exception {
		final ActiveCenterActivity centre = Host.start(ActiveCenterActivity.class, new Intent());
		final ListView list = centre.getListView();
		Host.waitFor(() -> list.getAdapter() != null, 10000);
		// The server offers two activities; row 0 is the red packet whose code is LUCKY01.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent web = shadowOf(centre).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("新用户红包", web.getStringExtra("username"));
		// The page URL is the server's base URL followed by active?id= and the code.
		assertEquals(backend.baseUrl() + "active?id=LUCKY01", web.getStringExtra("url"));
	}

	@Test
	public void luckyDraw() throws Exception {
		Host.logIn(MOBILE);
		Intent intent = new Intent().putExtra("code", "LUCKY01");
		final LuckyDrawActivity draw = Host.start(LuckyDrawActivity.class, intent);
		final TextView submit = draw.findViewById(R.id.submit);
		submit.performClick();
		// Right after the click, before any answer, the button is disabled and shows at_lucky_ing.
		assertFalse(submit.isEnabled());
		assertEquals(draw.getString(R.string.at_lucky_ing), submit.getText().toString());
		// On success the draw screen closes itself and starts LuckyDrawOpenActivity with the
		// amount as price.
		Host.waitFor(draw::isFinishing, 10000);
		Intent opened = shadowOf(draw).getNextStartedActivity();
		assertEquals(LuckyDrawOpenActivity.class.getName(), opened.getComponent().getClassName());
		double price = opened.getDoubleExtra("price", 0);
		// The amount must lie between 1 and 20 inclusive.
		assertTrue(price >= 1 && price <= 20);
		// The started intent is replayed into a real LuckyDrawOpenActivity to see what it shows.
		LuckyDrawOpenActivity open = Robolectric.buildActivity(LuckyDrawOpenActivity.class, opened).setup().get();
		// The amount is shown as String.valueOf of the double, so 5 appears as 5.0.
		assertEquals(String.valueOf(price), ((TextView) open.findViewById(R.id.price)).getText().toString());

		// the same red packet again: refused, the button comes back
		final LuckyDrawActivity again = Host.start(LuckyDrawActivity.class, intent);
		final TextView submitAgain = again.findViewById(R.id.submit);
		submitAgain.performClick();
		// A refused draw enables the button again and restores at_lucky; the button becoming
		// enabled is the sign that the answer came.
		Host.waitFor(submitAgain::isEnabled, 10000);
		assertEquals(again.getString(R.string.at_lucky), submitAgain.getText().toString());
		assertFalse(again.isFinishing());
	}
}
