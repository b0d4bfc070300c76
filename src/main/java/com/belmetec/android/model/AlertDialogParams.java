package com.belmetec.android.model;

import com.belmetec.android.property.DialogSetting;

/**
 * 提示框参数。它也是一个 DialogSetting（title、content、items 继承自那里），
 * 所以也能交给接收 DialogSetting 的 showDialog。
 * message 和 content 都是正文，titleVisible 和 isShowTitle 都表示显示标题：
 * 两代代码各用一个名字，读的时候两个都要看。
 */
public class AlertDialogParams extends DialogSetting {
	public String message;
	public boolean cancelable = true;
	public boolean titleVisible = false;
}
