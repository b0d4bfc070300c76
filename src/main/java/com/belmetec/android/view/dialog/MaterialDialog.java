/*
 * BaseAlertDialog subclass whose only difference from NormalDialog is passing true instead of
 * false to the base constructor.
 */
package com.belmetec.android.view.dialog;

import android.content.Context;

/**
 * Material 风格提示框：标题和内容左对齐，文字按钮排在右下角。
 */
public class MaterialDialog extends BaseAlertDialog<MaterialDialog> {

	public MaterialDialog(Context context) {
		super(context, true);
	}
}
