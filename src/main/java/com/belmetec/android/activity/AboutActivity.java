/*
 * Fills the about screen with the app version and a scrolling remark text, and opens the phone
 * dialer with the number from resources when the phone view is clicked.
 */
package com.belmetec.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.belmetec.android.R;
import com.belmetec.android.util.SysUtil;
import com.belmetec.android.view.textview.SecretTextView;

/**
 * 功能描述: 关于我们
 */
public class AboutActivity extends BaseHomeActivity implements View.OnClickListener {

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        setTitleName(R.string.user_setting5);
        TextView mVersion = (TextView) findViewByIds(R.id.version);
        mVersion.setText(SysUtil.getV(this));
        SecretTextView mRemark = (SecretTextView) findViewByIds(R.id.remark);
        // Lets remark text longer than the view scroll inside it.
        mRemark.setMovementMethod(ScrollingMovementMethod.getInstance());
        mRemark.setIsVisible(true);
        mRemark.show();

        findViewById(R.id.phone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Uri uri = Uri.parse("tel:" + getString(R.string.phone));
        // ACTION_DIAL only opens the dialer with the number filled in; the user must still place
        // the call.
        Intent call = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(call);
    }
}
