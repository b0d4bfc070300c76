/*
 * Stand-in for ShareSDK's OnekeyShare kit (OnekeyShareTheme): the look of the share dialog. Only
 * the classic theme is used.
 */
package com.belmetec.android.share;

public enum OnekeyShareTheme {
	CLASSIC
}
