/*
 * Welcome screen that, after the base values are set up, installs the parent_title toolbar as the
 * action bar and tints the status bar with color_ff9600 through StatusBarCompat.
 */
package com.belmetec.android.activity;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.belmetec.android.R;
import com.belmetec.android.util.StatusBarCompat;

public class WelcomeActivity extends BaseHomeActivity {

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        onStatusBarColor(this);
    }

    /**
     * 自定义状态栏
     */
    private void onStatusBarColor(AppCompatActivity activity) {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.parent_title);
        setSupportActionBar(toolbar);
        StatusBarCompat.compat(activity, getResources().getColor(R.color.color_ff9600));
    }

}
