/*
 * Stand-in for com.calendar.picker.format.TitleFormatter of the renamed month-calendar library:
 * the text of a month page's title.
 */
package com.calendar.picker.format;

import com.calendar.picker.CalendarDay;

public interface TitleFormatter {

	CharSequence format(CalendarDay day);
}
