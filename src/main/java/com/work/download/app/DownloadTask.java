/*
 * Streams a URL's body into a file on whatever thread runs it, and cancel can stop it from another
 * thread. Percent updates come from the copy loop. The outcome is posted to the main looper once,
 * as onCancel or as onDone with the byte count.
 */
package com.work.download.app;

import android.os.Handler;
import android.os.Looper;

import com.belmetec.android.update.DownLoadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个文件到给定路径（在调用者开的线程里 run）。
 * Progress (percent) is reported on the download thread whenever it changes; the end (onDone with
 * the file's size, or onCancel) on the main thread. A failed or cancelled download leaves no file.
 */
public class DownloadTask implements Runnable {

	private final DownLoadListener listener;
	private final String url;
	private final String path;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * It is volatile so that a cancel from another thread is seen by the read loop on its next
	 * pass.
	 */
	private volatile boolean cancelled;
	private volatile boolean finished;

	public DownloadTask(DownLoadListener listener, String url, String path) {
		this.listener = listener;
		this.url = url;
		this.path = path;
	}

	/** 取消：正在进行的下载停下并删掉未完成的文件 */
	public void cancel() {
		cancelled = true;
	}

	/** 文件已完整下载 */
	public boolean isFinished() {
		return finished;
	}

	@Override
	public void run() {
		File file = new File(path);
		HttpURLConnection connection = null;
		int size = 0;
		int percent = -1;
		boolean ok = false;
		try {
			file.getParentFile().mkdirs();
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			// Any status other than 200 skips the copy, so ok stays false, the file is deleted and
			// onDone(false, 0) follows.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				int length = connection.getContentLength();
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int read;
					while (!cancelled && (read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						size += read;
						// Long arithmetic avoids overflow on large files: 4096 of 8192 bytes gives
						// 50. With no length it stays at 0, which is sent once.
						int now = length > 0 ? (int) (size * 100L / length) : 0;
						if (now != percent) {
							percent = now;
							listener.onPercentUpdate(percent);
						}
					}
				} finally {
					out.close();
					in.close();
				}
				// With a known length a short body fails: 8000 of 8192 bytes is not ok.
				ok = !cancelled && (length <= 0 || size == length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		if (!ok) {
			file.delete();
		} else if (percent != 100) {
			// 服务器没给长度时，进度到此才满
			listener.onPercentUpdate(100);
		}
		finished = ok;
		// A cancel that arrives after a complete download still counts as done; the final copies
		// let the posted Runnable read them.
		final boolean stopped = cancelled && !ok;
		final boolean success = ok;
		final int total = size;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (stopped) {
					listener.onCancel();
				} else {
					listener.onDone(success, total);
				}
			}
		});
	}
}
