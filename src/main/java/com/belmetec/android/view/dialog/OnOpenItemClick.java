/*
 * Callback contract for item clicks, carrying AdapterView's click arguments.
 */
package com.belmetec.android.view.dialog;

import android.view.View;
import android.widget.AdapterView;

public interface OnOpenItemClick {

	public void onOpenItemClick(AdapterView<?> parent, View v, int position,
			long id);
	
}
