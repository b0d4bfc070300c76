package com.belmetec.android.filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 金额输入：只收数字和至多两位小数，且不超过上限(如钱包余额)。
 * An edit that would pass the limit is refused and the attached field is set to the limit itself,
 * e.g. with 120.5 allowed, typing 200 leaves "120.5".
 */
public class PriceInputFilter implements InputFilter {

	private final double max;
	private EditText editText;

	public PriceInputFilter(double max) {
		this.max = max;
	}

	/** 过滤器改写超出上限的输入时写回的输入框 */
	public void attach(EditText editText) {
		this.editText = editText;
	}

	/** Same as attach. */
	public void setEditText(EditText editText) {
		attach(editText);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		if (result.isEmpty()) {
			return null;
		}
		if (!result.matches("\\d*(\\.\\d{0,2})?")) {
			return "";
		}
		if (!result.equals(".") && Double.parseDouble(result) > max) {
			final String limit = format(max);
			editText.post(new Runnable() {
				@Override
				public void run() {
					editText.setText(limit);
					editText.setSelection(limit.length());
				}
			});
			return "";
		}
		return null;
	}

	/** 120.0 写作 "120"，120.5 写作 "120.5" */
	private static String format(double value) {
		return value == Math.floor(value) ? String.valueOf((long) value) : String.valueOf(value);
	}
}
