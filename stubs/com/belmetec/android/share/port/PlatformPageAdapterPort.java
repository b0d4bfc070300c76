/*
 * Stand-in for ShareSDK's OnekeyShare kit (PlatformPageAdapterPort): the platform cells of the
 * portrait page, four to a row.
 */
package com.belmetec.android.share.port;

import com.belmetec.android.share.theme.classic.PlatformPage;
import com.belmetec.android.share.theme.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageAdapterPort extends PlatformPageAdapter {

	public PlatformPageAdapterPort(PlatformPage page, ArrayList<Object> cells) {
		super(page, cells, 4);
	}
}
