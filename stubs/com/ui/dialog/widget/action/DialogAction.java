/*
 * Stand-in for the renamed dialog library's com.ui.dialog.widget.action.DialogAction: the
 * library's button action (com.common.dialog.widget.BaseDialog.DialogAction) named onAction().
 */
package com.ui.dialog.widget.action;

import com.common.dialog.widget.BaseDialog;

public interface DialogAction extends BaseDialog.DialogAction {
	void onAction();

	@Override
	default void onClick() {
		onAction();
	}
}
