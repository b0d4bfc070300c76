/*
 * Callback through which a dialog hands back any number of selected values.
 */
package com.belmetec.android.dialog;

public interface DialogSelectListener {

    void onSelectParameter(Object... params);

}
