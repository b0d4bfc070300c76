/*
 * Stand-in for the renamed dialog library's com.dialog.widget.base.AlertDialog: the library's
 * alert dialog (com.common.dialog.widget.AlertDialog) under this name, with this copy's setter
 * names.
 */
package com.dialog.widget.base;

import android.content.Context;

public class AlertDialog extends com.common.dialog.widget.AlertDialog {

	public AlertDialog(Context context) {
		super(context);
	}

	/**
	 * The button style: 1 is a notice with one button, 2 a question with two.
	 */
	public com.common.dialog.widget.AlertDialog setStyle(int style) {
		return setButtonCount(style);
	}

	public AlertDialog setButtons(String[] texts) {
		setButtonTexts(texts);
		return this;
	}
}
