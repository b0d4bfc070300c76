package com.belmetec.android.view.dialog;

import com.common.dialog.widget.BaseDialog;

/**
 * 提示框按钮的点击处理，放在数组里交给提示框的 setClickListeners：
 * 第 i 个对应第 i 个按钮，点击时对话框先关闭，再调用 onClick()。
 */
public interface DialogClickListener extends BaseDialog.DialogAction {
}
