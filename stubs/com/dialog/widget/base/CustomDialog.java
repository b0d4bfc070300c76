/*
 * Stand-in for the renamed dialog library's com.dialog.widget.base.CustomDialog: the same dialog
 * as com.dialog.widget.base.BaseDialog, for custom content.
 */
package com.dialog.widget.base;

import android.content.Context;

public class CustomDialog extends BaseDialog {

	public CustomDialog(Context context) {
		super(context);
	}
}
