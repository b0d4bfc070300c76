/*
 * BaseAlertDialog subclass whose only difference from MaterialDialog is passing false instead of
 * true to the base constructor.
 */
package com.belmetec.android.view.dialog;

import android.content.Context;

/**
 * 普通提示框：标题居中带下划线，内容居中，按钮等宽并用竖线分隔。
 */
public class NormalDialog extends BaseAlertDialog<NormalDialog> {

	public NormalDialog(Context context) {
		super(context, false);
	}
}
