package com.belmetec.android.activity;

import android.view.View;

import com.belmetec.android.view.WebViewProgress;

public class WebActivity extends BaseHomeActivity {
    private WebViewProgress webViewProgress;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        setTitleName("预定须知");
        webViewProgress.loadUrl("http://www.travel.example/resource/booking_notes.html");
    }

    @Override
    public View customContentView() {
        webViewProgress = new WebViewProgress(this, null);
        return webViewProgress;
    }

}
