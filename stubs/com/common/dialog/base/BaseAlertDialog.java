/*
 * Stand-in for the renamed dialog library's com.common.dialog.base.BaseAlertDialog. Only its
 * DialogAction is used; the alert dialog itself is com.common.dialog.widget.AlertDialog.
 */
package com.common.dialog.base;

import com.common.dialog.widget.BaseDialog;

public final class BaseAlertDialog {

	/**
	 * A button's action under the name onAction().
	 */
	public interface DialogAction extends BaseDialog.DialogAction {
		void onAction();

		@Override
		default void onClick() {
			onAction();
		}
	}

	private BaseAlertDialog() {
	}
}
