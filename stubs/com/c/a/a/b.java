/*
 * Stand-in for the obfuscated dialog library class com.c.a.a.b: the library's menu dialog
 * (com.ui.dialog.widget.ListDialog) under this name. a(a_2) sets the item callback, named a(...).
 */
package com.c.a.a;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.ui.dialog.widget.ListDialog;

public class b extends ListDialog {

	/**
	 * The item callback under the name a(...).
	 */
	public interface a_2 extends com.ui.dialog.widget.callback.ItemClickCallback {
		void a(AdapterView<?> parent, View view, int position, long id);

		@Override
		default void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			a(parent, view, position, id);
		}
	}

	public b(Context context, String[] items) {
		super(context, items);
	}

	public void a(a_2 callback) {
		setOnItemClickListener(callback);
	}
}
