/*
 * Stand-in for com.calendar.picker.a.e, the obfuscated name of DateFormatTitleFormatter in the
 * renamed month-calendar library. One class under two names, so e extends it.
 */
package com.calendar.picker.a;

import com.calendar.picker.format.DateFormatTitleFormatter;

import java.text.SimpleDateFormat;

public class e extends DateFormatTitleFormatter {

	public e(SimpleDateFormat format) {
		super(format);
	}
}
