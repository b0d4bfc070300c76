/*
 * Stand-in for the renamed dialog library's com.dialog.widget.base.listener.DialogAction: the
 * library's button action (com.common.dialog.widget.BaseDialog.DialogAction) under this name.
 */
package com.dialog.widget.base.listener;

import com.common.dialog.widget.BaseDialog;

public interface DialogAction extends BaseDialog.DialogAction {
}
