package com.belmetec.android.util;

/**
 * 短提示：与 com.work.util.ToastUtil 是同一个（show(Context, String|int)）。
 */
public class ToastUtils extends com.work.util.ToastUtil {
}
