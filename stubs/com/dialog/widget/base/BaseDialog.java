/*
 * Stand-in for the renamed dialog library's com.dialog.widget.base.BaseDialog: the library's
 * titleless dialog (com.common.dialog.widget.BaseDialog) under this name, for content the caller
 * sets itself, with the dim and touch-outside switches the callers use.
 */
package com.dialog.widget.base;

import android.content.Context;

public class BaseDialog extends com.common.dialog.widget.BaseDialog {

	public BaseDialog(Context context) {
		super(context);
	}

	/**
	 * How much the screen behind is darkened, 0 (not at all) to 1.
	 */
	public void setDimAmount(float amount) {
		getWindow().setDimAmount(amount);
	}

	/**
	 * Whether a touch outside the dialog closes it.
	 */
	public void setCancelOutside(boolean cancel) {
		setCanceledOnTouchOutside(cancel);
	}
}
