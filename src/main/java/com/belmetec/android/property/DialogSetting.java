/*
 * Plain options holder passed to showDialog and showListDialog: title, body text, choices as an
 * array or list, an extra parameter and a title-visibility flag.
 */
package com.belmetec.android.property;

import java.util.List;

public class DialogSetting {
	public String title = "";
	public String content = "";
	public String[] items;
	public List<String> list;
	public Object param;
	public boolean isShowTitle = false;
}
