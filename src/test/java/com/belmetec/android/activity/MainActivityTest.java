package com.belmetec.android.activity;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.belmetec.android.Host;
import com.belmetec.android.R;
import com.belmetec.android.fragment.GoFragment;
import com.belmetec.android.fragment.WelcomeFragment;
import com.belmetec.android.view.dialog.NormalDialog;
import com.belmetec.stub.server.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start job: welcome, then the home screen with both drawers, then the update answer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private BackendServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	private MainActivity startToHome() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(container(activity) instanceof WelcomeFragment);
		Host.waitFor(() -> container(activity) instanceof GoFragment, 10000);
		return activity;
	}

	private static Fragment container(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Test
	public void welcomeLeadsHomeWithDrawersAndOffersNewerVersion() throws Exception {
		server = BackendServer.start(BackendServer.DEFAULT_PORT, BackendServer.APP_VERSION + 1);
		MainActivity activity = startToHome();
		GoFragment home = (GoFragment) container(activity);
		// The menu button opens the orders drawer; the user button swaps it for the user drawer.
		// The host draws no frames, so the drawers' settling is stepped as a frame would.
		DrawerLayout drawers = home.mDrawerLayout;
		activity.findViewById(R.id.nav_drawer_menu).performClick();
		Host.waitFor(() -> { drawers.computeScroll(); return drawers.isDrawerOpen(Gravity.START); }, 5000);
		activity.findViewById(R.id.nav_drawer_user).performClick();
		Host.waitFor(() -> { drawers.computeScroll(); return drawers.isDrawerOpen(Gravity.END) && !drawers.isDrawerOpen(Gravity.START); }, 5000);

		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog, 10000);
		NormalDialog update = (NormalDialog) ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		assertTrue(update.getContent().length() > 0);
	}

	@Test
	public void noNewerVersionShowsNothingAfterStart() throws Exception {
		server = BackendServer.start(BackendServer.DEFAULT_PORT);
		MainActivity activity = startToHome();
		// The automatic check answers "no update" silently; only a manual check shows that text.
		Host.run(2000);
		Dialog latest = ShadowDialog.getLatestDialog();
		assertTrue(latest == null || !latest.isShowing());
		assertEquals(GoFragment.class, container(activity).getClass());
	}
}
