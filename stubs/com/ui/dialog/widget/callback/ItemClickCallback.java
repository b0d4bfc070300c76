/*
 * Stand-in for the renamed dialog library's com.ui.dialog.widget.callback.ItemClickCallback: the
 * item callback of its list dialog (com.ui.dialog.widget.ListDialog), with the arguments of
 * AdapterView's item click listener, which it is.
 */
package com.ui.dialog.widget.callback;

import android.widget.AdapterView;

public interface ItemClickCallback extends AdapterView.OnItemClickListener {
}
