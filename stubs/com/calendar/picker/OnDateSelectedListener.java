/*
 * Stand-in for com.calendar.picker.OnDateSelectedListener of the renamed month-calendar library:
 * told when the user taps a day. The obfuscated name n of the same listener extends this.
 */
package com.calendar.picker;

public interface OnDateSelectedListener {

	void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
