/*
 * Stand-in for the renamed dialog library's com.ui.dialog.widget.AlertDialog: the library's alert
 * dialog (com.common.dialog.widget.AlertDialog) under this name, with this copy's setter names.
 */
package com.ui.dialog.widget;

import android.content.Context;

public class AlertDialog extends com.common.dialog.widget.AlertDialog {

	public AlertDialog(Context context) {
		super(context);
	}

	/**
	 * Button text colours, left to right.
	 */
	public AlertDialog setButtonTextColors(int[] colors) {
		setButtonTextColorValues(colors);
		return this;
	}

	/**
	 * The same as setButtonTextColors.
	 */
	public AlertDialog setButtonColors(int[] colors) {
		return setButtonTextColors(colors);
	}

	public AlertDialog setButtonListeners(DialogAction[] actions) {
		setButtonActions(actions);
		return this;
	}
}
