/*
 * Stand-in for ShareSDK's OnekeyShare kit (PlatformPageAdapterLand): the platform cells of the
 * landscape page, six to a row.
 */
package com.belmetec.android.share.theme.land;

import com.belmetec.android.share.theme.classic.PlatformPage;
import com.belmetec.android.share.theme.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageAdapterLand extends PlatformPageAdapter {

	public PlatformPageAdapterLand(PlatformPage page, ArrayList<Object> cells) {
		super(page, cells, 6);
	}
}
