/*
 * Stand-in for the obfuscated dialog library class com.c.a.a.f: the alert dialog b_2 with its
 * a(String[]), which is setButtonTexts.
 */
package com.c.a.a;

import android.content.Context;

public class f extends b_2 {

	public f(Context context) {
		super(context);
	}

	/**
	 * The button texts, left to right.
	 */
	public f a(String[] texts) {
		setButtonTexts(texts);
		return this;
	}
}
