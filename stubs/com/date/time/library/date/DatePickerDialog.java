/*
 * Stand-in for com.date.time.library.date.DatePickerDialog of the renamed date-picker library: a
 * dialog (android.app.DialogFragment) to pick a day between a minimum and a maximum date. It
 * shows the title, a year list and the month grid of the month-calendar stand-in
 * (com.calendar.picker.MaterialCalendarView) in the accent colour. A tap on a day reports it
 * (month 0-11) and closes when closeOnSingleTapDay is set; otherwise 确定 reports the last tapped
 * day.
 */
package com.date.time.library.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calendar.picker.CalendarDay;
import com.calendar.picker.MaterialCalendarView;
import com.calendar.picker.OnDateSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialog extends DialogFragment {

	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
	}

	private OnDateSetListener listener;
	private Calendar date;
	private Calendar minDate;
	private Calendar maxDate;
	private int accentColor = Color.GRAY;
	private boolean closeOnSingleTapDay;
	private String title;

	public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.listener = listener;
		dialog.date = Calendar.getInstance();
		dialog.date.clear();
		dialog.date.set(year, monthOfYear, dayOfMonth);
		return dialog;
	}

	public void setAccentColor(int color) {
		accentColor = color;
	}

	public void setCloseOnSingleTapDay(boolean close) {
		closeOnSingleTapDay = close;
	}

	public void setMinDate(Calendar calendar) {
		minDate = calendar;
	}

	public void setMaxDate(Calendar calendar) {
		maxDate = calendar;
	}

	public void setOnDateSetListener(OnDateSetListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LinearLayout content = new LinearLayout(getActivity());
		content.setOrientation(LinearLayout.VERTICAL);

		if (title != null) {
			TextView titleView = new TextView(getActivity());
			titleView.setText(title);
			titleView.setTextColor(Color.WHITE);
			titleView.setBackgroundColor(accentColor);
			titleView.setGravity(Gravity.CENTER);
			titleView.setPadding(0, 24, 0, 24);
			content.addView(titleView);
		}

		final MaterialCalendarView calendarView = new MaterialCalendarView(getActivity());
		if (minDate != null) {
			calendarView.setMinimumDate(minDate.getTime());
		}
		if (maxDate != null) {
			calendarView.setMaximumDate(maxDate);
		}
		calendarView.setSelectionColor(accentColor);
		calendarView.setArrowColor(accentColor);
		calendarView.setSelectedDate(date);

		// 年份列表：最小到最大日期，缺一端时向那一端取一百年
		int last = maxDate != null ? maxDate.get(Calendar.YEAR)
				: (minDate != null ? minDate.get(Calendar.YEAR) : date.get(Calendar.YEAR)) + 100;
		int first = minDate != null ? minDate.get(Calendar.YEAR) : last - 100;
		final List<Integer> years = new ArrayList<>();
		for (int year = first; year <= last; year++) {
			years.add(year);
		}
		final Spinner yearList = new Spinner(getActivity());
		yearList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, years));
		yearList.setSelection(Math.max(0, years.indexOf(date.get(Calendar.YEAR))));
		yearList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Calendar shown = Calendar.getInstance();
				shown.clear();
				shown.set(years.get(position), date.get(Calendar.MONTH), 1);
				if (minDate != null && shown.before(minDate)) {
					shown = minDate;
				} else if (maxDate != null && shown.after(maxDate)) {
					shown = maxDate;
				}
				calendarView.setCurrentDate(shown);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		content.addView(yearList);
		content.addView(calendarView);

		calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
			@Override
			public void onDateSelected(MaterialCalendarView widget, CalendarDay day, boolean selected) {
				date = day.getCalendar();
				if (closeOnSingleTapDay) {
					report();
					dismiss();
				}
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(content)
				.setNegativeButton("取消", null);
		if (!closeOnSingleTapDay) {
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					report();
				}
			});
		}
		return builder.create();
	}

	private void report() {
		if (listener != null) {
			listener.onDateSet(this, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		}
	}
}
