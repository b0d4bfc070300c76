/*
 * Portrait variant of PlatformPage. It makes its orientation request in onCreate and supplies
 * PlatformPageAdapterPort as the adapter for the page's cells.
 */
package com.belmetec.android.share.port;

import com.belmetec.android.share.OnekeyShareThemeImpl;
import com.belmetec.android.share.theme.classic.PlatformPage;
import com.belmetec.android.share.theme.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * 平台选择界面的实现类
 */
public class PlatformPagePort extends PlatformPage {
    public PlatformPagePort(OnekeyShareThemeImpl impl) {
        super(impl);
    }

    @Override
    public void onCreate() {
        // The orientation request runs before the base onCreate, so it comes ahead of whatever
        // setup that method does.
        requestPortraitOrientation();
        super.onCreate();
    }

    @Override
    protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
        return new PlatformPageAdapterPort(this, cells);
    }
}
