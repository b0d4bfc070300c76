/*
 * Shows a web page in a progress-reporting web view that replaces the normal content; title and
 * URL come from intent extras, falling back to a booking-notes title and a fixed page.
 */
package com.belmetec.android.activity;

import android.view.View;

import com.belmetec.android.view.WebViewProgress;

public class WebActivity extends BaseHomeActivity {
    private WebViewProgress webViewProgress;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // 新版页面带 "url" 和标题（键为 "username"）打开；下单协议不带，打开预定须知
        String title = getIntent().getStringExtra("username");
        String url = getIntent().getStringExtra("url");
        setTitleName(title == null ? "预定须知" : title);
        webViewProgress.loadUrl(url == null ? "http://www.travel.example/resource/booking_notes.html" : url);
    }

    /**
     * Must run before onInitView, which loads the URL into the view created here.
     */
    @Override
    public View customContentView() {
        webViewProgress = new WebViewProgress(this, null);
        return webViewProgress;
    }

}
