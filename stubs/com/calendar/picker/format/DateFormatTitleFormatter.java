/*
 * Stand-in for com.calendar.picker.format.DateFormatTitleFormatter of the renamed month-calendar
 * library: a month title written with a DateFormat.
 */
package com.calendar.picker.format;

import com.calendar.picker.CalendarDay;

import java.text.DateFormat;

public class DateFormatTitleFormatter implements TitleFormatter {

	private final DateFormat format;

	public DateFormatTitleFormatter(DateFormat format) {
		this.format = format;
	}

	@Override
	public CharSequence format(CalendarDay day) {
		return format.format(day.getCalendar().getTime());
	}
}
