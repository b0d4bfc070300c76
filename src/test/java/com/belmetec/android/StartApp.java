package com.belmetec.android;

import android.support.v4.app.Fragment;

import com.belmetec.android.activity.MainActivity;
import com.belmetec.android.fragment.GoFragment;
import com.belmetec.stub.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the backend stand-in, runs BelmetecApplication and the
 * launcher MainActivity under Robolectric as the Android host, saves a PNG of the screen it
 * reaches and prints where it is. Not a test: surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start(BackendServer.DEFAULT_PORT);
		try {
			final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			Host.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GoFragment, 10000);
			Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.container);
			File png = Host.screenshot(activity.getWindow().getDecorView(), "start");
			System.out.println("Multway started: " + activity.getClass().getSimpleName() + " shows "
					+ screen.getClass().getSimpleName() + "; screenshot: " + png);
		} finally {
			server.stop();
		}
	}
}
