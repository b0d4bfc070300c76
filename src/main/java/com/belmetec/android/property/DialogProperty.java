package com.belmetec.android.property;

import com.belmetec.android.model.AlertDialogParams;

/**
 * 与 AlertDialogParams 相同的对话框参数（message、items、cancelable、title），
 * Passenger12306Activity 用的是这个名字。
 */
public class DialogProperty extends AlertDialogParams {
}
