/*
 * Downloads a file from the intent extra "url" on a background daemon thread, shows its progress
 * and hands the finished file to the package installer. DownloadTask reports back to this activity
 * as its DownloadListener. Progress values are posted to the progress bar, and the finish callback
 * either opens the installer or shows the retry view. Back is intercepted with a dialog: one
 * choice cancels the task and closes with RESULT_CODE_UPLOAD_CANCEL, the other keeps waiting.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.belmetec.android.R;
import com.belmetec.android.util.FileUtils;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.android.model.AlertDialogParams;
import com.common.dialog.widget.BaseDialog.DialogAction;
import com.work.download.app.DownloadListener;
import com.work.download.app.DownloadTask;
import com.work.util.AirlineIconUtil;
import com.work.util.ToastUtil;

import java.io.File;

public class UploadActivity extends LoginTipsActivity implements View.OnClickListener, DownloadListener {


    private NumberProgressBar progressBar;
    private TextView retryView;
    private DownloadTask downloadTask;
    private String downloadUrl;
    private String localFilePath;


    /**
     * The file name is the URL text after the last "/", with everything from the first "?" cut
     * off; for example "files/app.apk?v=2" becomes "app.apk". The file is saved in a Download
     * folder under the storage path. A retry builds a new DownloadTask for the same path and
     * replaces the old reference.
     */
    private void startDownload() {
        retryView.setVisibility(View.GONE);
        String downloadPath = AirlineIconUtil.getStoragePath(activity, true);
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        int lastSlash = fileName.indexOf("?");
        if (lastSlash != -1) {
            fileName = fileName.substring(0, lastSlash);
        }

        localFilePath = downloadPath + File.separator + "Download" + File.separator + fileName;
        downloadTask = new DownloadTask(this, downloadUrl, localFilePath);
        Thread thread = new Thread(downloadTask);
        // As a daemon, the thread does not keep the JVM alive on its own.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The file is shared through the content URI from FileUtils.getShareUri, with a read grant,
     * and typed as an Android package archive so an installer can open it.
     */
    private void openInstaller() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType
                (FileUtils.getShareUri(activity, new File(localFilePath)),
                        "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * The update is posted to the progress bar's view, so it is applied on the UI thread whatever
     * thread DownloadTask reports from.
     */
    @Override
    public void onProgress(final int progress) {
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
            }
        });
    }

    /**
     * A cancelled download changes nothing. Result code 1 fills the bar and opens the installer,
     * and any other code shows the retry view and an error toast.
     */
    @Override
    public void onDownloadFinish(boolean cancelled, int code) {
        if (!cancelled) {
            switch (code) {
                case 1:
                    progressBar.setProgress(100);
                    openInstaller();
                    break;
                default:
                    retryView.setVisibility(View.VISIBLE);
                    ToastUtil.show(UploadActivity.this, R.string.tips_download_error);
                    break;
            }
        }
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }

    @Override
    public void initViews() {
        super.initViews();
        progressBar = (NumberProgressBar) findView(R.id.progress);
        retryView = (TextView) findView(R.id.retry);
    }

    /**
     * Relies on initViews having already found retryView, and starts downloading as soon as the
     * URL is read.
     */
    @Override
    public void initData() {
        super.initData();
        retryView.setOnClickListener(this);
        downloadUrl = getIntent().getStringExtra("url");
        startDownload();
    }

    /**
     * The first button closes the screen through onBack and then cancels the task. The second
     * button only dismisses the dialog, and opens the installer if the task has already finished.
     */
    @Override
    public void onBackPressed() {
        AlertDialogParams params = new AlertDialogParams();
        params.message = getString(R.string.tips_upload_1);
        showAlertDialog(params).setButtonTexts(new String[]{getString(R.string.at_upload_cancel), getString(R.string.at_upload_continue)})
        .setButtonActions(new DialogAction[]{new DialogAction() {
            @Override
            public void onClick() {
                dismissDialog();
                onBack();
                downloadTask.cancel();
            }
        }, new DialogAction() {
            @Override
            public void onClick() {
                dismissDialog();
                boolean downloadSuccess = downloadTask.isFinished();
                if (downloadSuccess) {
                    openInstaller();
                }
            }
        }});
    }

    /**
     * Only the retry view registers this listener, so any click restarts the download.
     */
    @Override
    public void onClick(View v) {
        startDownload();
    }

    /**
     * Sets RESULT_CODE_UPLOAD_CANCEL for the activity that started this one, then finishes.
     */
    @Override
    public void onBack() {
        setResult(RequestCodes.RESULT_CODE_UPLOAD_CANCEL);
        finish();
    }

}
