/*
 * Downloads an update package on a background thread. This service is the DownloadTask's listener,
 * so progress, completion and cancellation come back through its three callbacks. The builder and
 * task made in onStartCommand are shared state that those callbacks update. A non-null task marks
 * a running download, and each ending path clears it before stopSelf.
 */
package com.belmetec.android.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.belmetec.android.R;
import com.belmetec.android.util.FileUtils;
import com.work.download.app.DownloadTask;

import java.io.File;

/**
 * 下载新版本安装包（BaseHomeActivity.download 以 extra "url" 启动）。
 * The package goes to the app's storage directory (FileUtils.getStorageDirectory); the progress
 * and the end are shown in one notification. When it is done the installer opens (the notification
 * opens it again); then the service stops. A second start while a download runs is ignored.
 */
public class DownLoadService extends Service implements DownLoadListener {

	/**
	 * One id for the progress, done, error and cancel states, so each update replaces the same
	 * notification instead of adding a new one.
	 */
	private static final int NOTIFY_ID = 0x7f0a;
	private static final String CHANNEL_ID = "update";

	private NotificationManager notificationManager;
	private NotificationCompat.Builder builder;
	private DownloadTask task;
	private File apkFile;
	/**
	 * Starts at -1 so the first callback, even at 0 percent, always differs and gets posted.
	 */
	private int lastPercent = -1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels are required from Android 8. IMPORTANCE_LOW keeps the frequent progress
			// updates silent.
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.update_app), NotificationManager.IMPORTANCE_LOW));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent is checked for null before reading "url" from it.
		String url = intent == null ? null : intent.getStringExtra("url");
		// The task check means a second start during a download changes nothing and only returns
		// START_NOT_STICKY.
		if (url != null && task == null) {
			// 文件名取地址最后一段，去掉查询串
			String name = url.substring(url.lastIndexOf('/') + 1);
			if (name.indexOf('?') != -1) {
				name = name.substring(0, name.indexOf('?'));
			}
			apkFile = new File(new FileUtils(this).getStorageDirectory(), name);
			builder = new NotificationCompat.Builder(this, CHANNEL_ID)
					.setSmallIcon(R.drawable.push)
					.setContentTitle(getString(R.string.update_app))
					.setContentText(getString(R.string.update_downloading, 0))
					.setProgress(100, 0, false)
					.setOngoing(true);
			// Posted before the thread starts, so the 0% notification shows at once.
			notificationManager.notify(NOTIFY_ID, builder.build());
			task = new DownloadTask(this, url, apkFile.getPath());
			Thread thread = new Thread(task);
			// A daemon thread does not, by itself, keep the JVM from exiting.
			thread.setDaemon(true);
			thread.start();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onPercentUpdate(int percent) {
		// Repeated reports of the same percent are dropped, so the notification is rebuilt only
		// when the number moves.
		if (percent != lastPercent) {
			lastPercent = percent;
			builder.setProgress(100, percent, false)
					.setContentText(getString(R.string.update_downloading, percent));
			notificationManager.notify(NOTIFY_ID, builder.build());
		}
	}

	@Override
	public void onDone(boolean success, int size) {
		// setProgress(0, 0, false) removes the bar. With ongoing off and auto-cancel on, the user
		// can swipe the notification away or tap it to dismiss it.
		builder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false);
		if (success) {
			Intent install = getInstallIntent();
			builder.setContentText(getString(R.string.update_download_done))
					.setContentIntent(PendingIntent.getActivity(this, 0, install,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			notificationManager.notify(NOTIFY_ID, builder.build());
			startActivity(install);
		} else {
			builder.setContentText(getString(R.string.tips_download_error));
			notificationManager.notify(NOTIFY_ID, builder.build());
		}
		// Clearing task before stopSelf keeps onDestroy from calling cancel on a download that has
		// already finished.
		task = null;
		stopSelf();
	}

	@Override
	public void onCancel() {
		notificationManager.cancel(NOTIFY_ID);
		task = null;
		stopSelf();
	}

	@Override
	public void onDestroy() {
		// If the service is destroyed mid-download, the running task is told to cancel.
		if (task != null) {
			task.cancel();
		}
		super.onDestroy();
	}

	private Intent getInstallIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because startActivity is called from a Service, not from an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(FileUtils.getShareUri(this, apkFile), "application/vnd.android.package-archive");
		// Lets the installer read the content uri that getShareUri returns on Android 7 and later.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}
}
