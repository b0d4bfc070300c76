/*
 * Holds a label, bitmap and click listener for one custom share entry.
 */
package com.belmetec.android.share;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
	public String label;
	public Bitmap logo;
	public View.OnClickListener listener;
}
