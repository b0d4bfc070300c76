package com.work.download.app;

import com.belmetec.android.update.DownLoadListener;

/**
 * 下载进度与结束（UploadActivity 的写法）。
 * It is update.DownLoadListener under the names UploadActivity uses: DownloadTask reports through
 * DownLoadListener, and these defaults hand its calls on.
 * <ul>
 * <li>onProgress(percent): 0..100, on the download thread;</li>
 * <li>onDownloadFinish(cancelled, code): on the main thread; cancelled is true only when the task
 * was cancelled, else code is 1 for a finished file and 0 for a failure.</li>
 * </ul>
 */
public interface DownloadListener extends DownLoadListener {

	void onProgress(int progress);

	void onDownloadFinish(boolean cancelled, int code);

	@Override
	default void onPercentUpdate(int percent) {
		onProgress(percent);
	}

	@Override
	default void onDone(boolean success, int size) {
		onDownloadFinish(false, success ? 1 : 0);
	}

	@Override
	default void onCancel() {
		onDownloadFinish(true, 0);
	}
}
