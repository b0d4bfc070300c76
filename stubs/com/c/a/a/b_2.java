/*
 * Stand-in for the obfuscated dialog library class com.c.a.a.b_2: the library's alert dialog
 * (com.common.dialog.widget.AlertDialog) under this name. c(int) is setButtonCount and a(a_2[])
 * setButtonActions; its a_2 is the button action, named a().
 */
package com.c.a.a;

import android.content.Context;

import com.common.dialog.widget.AlertDialog;

public class b_2 extends AlertDialog {

	/**
	 * A button's action under the name a().
	 */
	public interface a_2 extends DialogAction {
		void a();

		@Override
		default void onClick() {
			a();
		}
	}

	public b_2(Context context) {
		super(context);
	}

	/**
	 * The number of buttons.
	 */
	public b_2 c(int count) {
		setButtonCount(count);
		return this;
	}

	/**
	 * The button actions, left to right.
	 */
	public b_2 a(a_2[] actions) {
		setButtonActions(actions);
		return this;
	}
}
