/*
 * Stand-in for the renamed dialog library's com.custom.dialog.base.ActionDialog. Only its
 * DialogAction is used; the dialog itself is com.common.dialog.widget.AlertDialog.
 */
package com.custom.dialog.base;

import com.common.dialog.widget.BaseDialog;

public final class ActionDialog {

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

	private ActionDialog() {
	}
}
