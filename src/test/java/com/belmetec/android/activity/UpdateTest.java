/*
 * Runs the app's update paths against a local BackendServer on its default port. Each test starts
 * the server, with version 29 on offer or with no version, and stops it in a finally block. The
 * AboutActivity test goes through the offer dialog and the network dialog, runs the started
 * DownLoadService, and checks the downloaded file and the install intent. The UploadActivity test
 * passes the package URL directly, and the last test checks the up-to-date message. waitForDialog
 * and notificationText poll for these asynchronous results through Host.waitFor.
 */
package com.belmetec.android.activity;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.belmetec.android.Host;
import com.belmetec.android.R;
import com.belmetec.android.update.DownLoadService;
import com.belmetec.android.util.FileUtils;
import com.belmetec.android.view.dialog.NormalDialog;
import com.belmetec.stub.server.BackendServer;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.work.util.AirlineIconUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check (GetAppVersion) -> update dialog -> (not on Wi-Fi) confirm -> DownLoadService
 * downloads the package the stand-in offers; without a newer version the answer is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/** FileProvider keeps its roots in a static cache, and each test has its own data directory. */
	@Before
	public void clearFileProviderRoots() throws Exception {
		// The field is private, so it is opened by reflection; get(null) works because it is
		// static.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	@Test
	public void newerVersionDownloaded() throws Exception {
		BackendServer backend = BackendServer.start(BackendServer.DEFAULT_PORT, 29);
		try {
			AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
			about.requestUpdateParams(false);
			// null accepts the first NormalDialog that is showing; later calls pass the previous
			// dialog so the same one is not returned again.
			NormalDialog offer = waitForDialog(null);
			assertTrue(offer.getContent().startsWith("发现新版本（29）"));
			Host.click(offer, "立即更新");
			NormalDialog notWifi = waitForDialog(offer);
			assertTrue(notWifi.getContent().startsWith("当前网络是"));
			// Confirming the network warning is what starts DownLoadService.
			Host.click(notWifi, "继续");

			Application app = RuntimeEnvironment.getApplication();
			Intent start = shadowOf(app).getNextStartedService();
			assertEquals(DownLoadService.class.getName(), start.getComponent().getClassName());
			// The url extra is the server's base URL plus the package path, with a trailing
			// question mark.
			assertEquals(backend.baseUrl() + "download/multway.apk?", start.getStringExtra("url"));
			Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1);

			// Polls for up to 10000 ms until the first notification's text reports the download as
			// complete.
			Host.waitFor(() -> "下载完成，点击安装".equals(notificationText()), 10000);
			File apk = new File(new FileUtils(app).getStorageDirectory(), "multway.apk");
			// The served package is a zip whose single version.txt entry holds the version, so its
			// content shows which version was downloaded.
			try (ZipInputStream zip = new ZipInputStream(new FileInputStream(apk))) {
				assertEquals("version.txt", zip.getNextEntry().getName());
				assertEquals("29", new String(zip.readAllBytes(), "UTF-8"));
			}
			Intent install = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			// The install intent must carry the FileProvider content URI for the file and grant
			// read access to it.
			assertEquals(FileProvider.getUriForFile(app, "com.belmetec.android.fileprovider", apk), install.getData());
			assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		} finally {
			backend.stop();
		}
	}

	/** The other version's update screen downloads the package it is given and opens the installer. */
	@Test
	public void uploadScreenDownloads() throws Exception {
		BackendServer backend = BackendServer.start(BackendServer.DEFAULT_PORT, 29);
		try {
			Intent intent = new Intent().putExtra("url", backend.baseUrl() + "download/multway.apk?");
			UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
			// UploadActivity starts the download by itself; the test waits until it launches the
			// installer.
			Host.waitFor(() -> shadowOf(upload).peekNextStartedActivity() != null, 10000);
			Intent install = shadowOf(upload).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			File apk = new File(AirlineIconUtil.getStoragePath(upload, true), "Download/multway.apk");
			assertEquals(FileProvider.getUriForFile(upload, "com.belmetec.android.fileprovider", apk), install.getData());
			assertTrue(apk.length() > 0);
			// The progress bar reads 100 once the download has finished.
			assertEquals(100, ((NumberProgressBar) upload.findViewById(R.id.progress)).getProgress());
		} finally {
			backend.stop();
		}
	}

	@Test
	public void noNewerVersionGivesMessage() throws Exception {
		// Without a version argument the server has nothing newer to offer.
		BackendServer backend = BackendServer.start(BackendServer.DEFAULT_PORT);
		try {
			AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
			about.requestUpdateParams(false);
			assertEquals("当前已是最新版本", waitForDialog(null).getContent());
		} finally {
			backend.stop();
		}
	}

	private static NormalDialog waitForDialog(Dialog previous) throws Exception {
		// isShowing is also required, so a dialog that has been created but not yet shown is
		// skipped.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog
				&& ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing(), 10000);
		return (NormalDialog) ShadowDialog.getLatestDialog();
	}

	private static String notificationText() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// null until a notification is posted; only the first notification's text is read.
		if (all.isEmpty()) {
			return null;
		}
		CharSequence text = all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT);
		return text == null ? null : text.toString();
	}
}
