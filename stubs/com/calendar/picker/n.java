/*
 * Stand-in for com.calendar.picker.n, the obfuscated name of OnDateSelectedListener in the
 * renamed month-calendar library: its a(...) is onDateSelected(...). One listener under two
 * names, so n extends OnDateSelectedListener and forwards.
 */
package com.calendar.picker;

public interface n extends OnDateSelectedListener {

	void a(MaterialCalendarView widget, CalendarDay date, boolean selected);

	@Override
	default void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
		a(widget, date, selected);
	}
}
