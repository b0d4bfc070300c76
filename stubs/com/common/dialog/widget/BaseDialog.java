/*
 * Stand-in for the renamed dialog library's com.common.dialog.widget.BaseDialog: the root of all
 * the stand-in dialogs of com.common.dialog, com.dialog.widget and com.ui.dialog (they are
 * one library under several names). A dialog without a title bar.
 * Its DialogAction (onClick) is the one button callback type; the other names of it extend it.
 */
package com.common.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class BaseDialog extends Dialog {

	/**
	 * A button's action.
	 */
	public interface DialogAction {
		void onClick();
	}

	public BaseDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
