/*
 * Stand-in for the renamed dialog library's com.ui.dialog.widget.BaseDialog. Only its
 * DialogAction is used; the dialog itself is com.common.dialog.widget.BaseDialog.
 */
package com.ui.dialog.widget;

public final class BaseDialog {

	/**
	 * The library's button action (onClick) under this name.
	 */
	public interface DialogAction extends com.common.dialog.widget.BaseDialog.DialogAction {
	}

	private BaseDialog() {
	}
}
