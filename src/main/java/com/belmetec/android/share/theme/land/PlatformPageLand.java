/*
 * Landscape variant of PlatformPage. It makes its orientation request in onCreate and supplies
 * PlatformPageAdapterLand as the adapter built from the cells.
 */
package com.belmetec.android.share.theme.land;

import com.belmetec.android.share.OnekeyShareThemeImpl;
import com.belmetec.android.share.theme.classic.PlatformPage;
import com.belmetec.android.share.theme.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage {
    public PlatformPageLand(OnekeyShareThemeImpl impl) {
        super(impl);
    }

    @Override
    public void onCreate() {
        // The request is made before the base onCreate runs, so it comes ahead of that method's
        // setup.
        requestLandscapeOrientation();
        super.onCreate();
    }

    @Override
    protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
        return new PlatformPageAdapterLand(this, cells);
    }
}
