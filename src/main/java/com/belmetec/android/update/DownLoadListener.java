/*
 * Callbacks for download progress percent, completion with a success flag and size, or
 * cancellation.
 */
package com.belmetec.android.update;

/**监听下载进度以及终止结果
 */
public interface DownLoadListener {
    public void onPercentUpdate(int i);
    public void onDone(boolean success, int size);
    public void onCancel();
}
