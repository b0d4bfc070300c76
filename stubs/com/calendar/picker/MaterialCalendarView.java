/*
 * Stand-in for com.calendar.picker.MaterialCalendarView of the renamed month-calendar library: a
 * month grid picker. A title row with arrows pages through the months between the minimum and
 * maximum dates; tapping a day in range selects it and tells the OnDateSelectedListener. Pages
 * are numbered from the month of the minimum date (or of today when there is none).
 * showOtherDates flags: 1 shows the days of the neighbouring months, 2 shows the days out of
 * range (greyed, not selectable).
 */
package com.calendar.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calendar.picker.format.DateFormatTitleFormatter;
import com.calendar.picker.format.TitleFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MaterialCalendarView extends LinearLayout {

	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

	private final TextView previous;
	private final TextView next;
	private final TextView title;
	private final TextView[] cells = new TextView[42];

	private CalendarDay month;
	private CalendarDay selected;
	private CalendarDay minimum;
	private CalendarDay maximum;
	private int selectionColor = Color.GRAY;
	private int showOtherDates;
	private TitleFormatter titleFormatter = new DateFormatTitleFormatter(new SimpleDateFormat("yyyy年M月"));
	private OnDateSelectedListener listener;

	public MaterialCalendarView(Context context) {
		this(context, null);
	}

	public MaterialCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		Calendar today = Calendar.getInstance();
		month = new CalendarDay(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1);

		// In this stub months change only through the arrow buttons, while the library's view also
		// pages by swiping.
		LinearLayout header = new LinearLayout(context);
		previous = cell(context, "‹", 24);
		title = cell(context, null, 16);
		next = cell(context, "›", 24);
		header.addView(previous, new LayoutParams(dp(48), dp(48)));
		header.addView(title, new LayoutParams(0, dp(48), 1));
		header.addView(next, new LayoutParams(dp(48), dp(48)));
		addView(header);
		previous.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(getSelectPosition() - 1);
			}
		});
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(getSelectPosition() + 1);
			}
		});

		LinearLayout week = new LinearLayout(context);
		for (String name : WEEK) {
			TextView text = cell(context, name, 12);
			text.setTextColor(Color.GRAY);
			week.addView(text, new LayoutParams(0, dp(32), 1));
		}
		addView(week);

		for (int row = 0; row < 6; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < 7; col++) {
				final TextView text = cell(context, null, 14);
				text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onDayClick((CalendarDay) v.getTag());
					}
				});
				cells[row * 7 + col] = text;
				line.addView(text, new LayoutParams(0, dp(40), 1));
			}
			addView(line);
		}
		refresh();
	}

	public void setSelectedDate(Calendar calendar) {
		selected = CalendarDay.from(calendar);
		setCurrentDate(calendar);
	}

	/** 显示某日所在的月份 */
	public void setCurrentDate(Calendar calendar) {
		month = new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
		refresh();
	}

	/**
	 * A null date throws in this stub, while the library clears the minimum on null.
	 */
	public void setMinimumDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		minimum = CalendarDay.from(calendar);
		refresh();
	}

	/**
	 * A null calendar throws here, while the library clears the maximum on null.
	 */
	public void setMaximumDate(Calendar calendar) {
		maximum = CalendarDay.from(calendar);
		refresh();
	}

	public void setSelectionColor(int color) {
		selectionColor = color;
		refresh();
	}

	public void setArrowColor(int color) {
		previous.setTextColor(color);
		next.setTextColor(color);
	}

	public void setShowOtherDates(int flags) {
		showOtherDates = flags;
		refresh();
	}

	public void setTitleFormatter(TitleFormatter formatter) {
		titleFormatter = formatter;
		refresh();
	}

	public void setOnDateChangedListener(OnDateSelectedListener listener) {
		this.listener = listener;
	}

	/** 翻到第 page 页（从最小日期所在月份算起） */
	public void setSelectDatePage(int page) {
		showPage(page);
	}

	/** 当前显示的页 */
	public int getSelectPosition() {
		CalendarDay base = base();
		return (month.year - base.year) * 12 + month.month - base.month;
	}

	private CalendarDay base() {
		if (minimum != null) {
			return minimum;
		}
		Calendar today = Calendar.getInstance();
		return new CalendarDay(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1);
	}

	private void showPage(int page) {
		CalendarDay base = base();
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(base.year, base.month, 1);
		calendar.add(Calendar.MONTH, page);
		CalendarDay target = CalendarDay.from(calendar);
		if ((minimum != null && before(target, minimum)) || (maximum != null && before(maximum, target))) {
			return;
		}
		month = target;
		refresh();
	}

	/** a 所在月份早于 b 所在月份 */
	private static boolean before(CalendarDay a, CalendarDay b) {
		return a.year * 12 + a.month < b.year * 12 + b.month;
	}

	private void onDayClick(CalendarDay day) {
		selected = day;
		refresh();
		if (listener != null) {
			listener.onDateSelected(this, day, true);
		}
	}

	private void refresh() {
		title.setText(titleFormatter.format(month));
		previous.setEnabled(minimum == null || before(minimum, month));
		previous.setAlpha(previous.isEnabled() ? 1f : 0.3f);
		next.setEnabled(maximum == null || before(month, maximum));
		next.setAlpha(next.isEnabled() ? 1f : 0.3f);

		Calendar calendar = month.getCalendar();
		calendar.add(Calendar.DAY_OF_MONTH, 1 - calendar.get(Calendar.DAY_OF_WEEK));
		for (TextView cell : cells) {
			CalendarDay day = CalendarDay.from(calendar);
			boolean inMonth = day.month == month.month;
			boolean inRange = (minimum == null || day.compareTo(minimum) >= 0)
					&& (maximum == null || day.compareTo(maximum) <= 0);
			boolean visible = (inMonth || (showOtherDates & 1) != 0) && (inRange || (showOtherDates & 2) != 0);
			boolean enabled = inMonth && inRange;
			boolean isSelected = enabled && day.equals(selected);
			cell.setTag(day);
			cell.setText(visible ? String.valueOf(day.day) : null);
			cell.setEnabled(visible && enabled);
			cell.setTextColor(isSelected ? Color.WHITE : enabled ? Color.BLACK : Color.LTGRAY);
			if (isSelected) {
				GradientDrawable circle = new GradientDrawable();
				circle.setShape(GradientDrawable.OVAL);
				circle.setColor(selectionColor);
				cell.setBackground(circle);
			} else {
				cell.setBackground(null);
			}
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private TextView cell(Context context, String text, int sp) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		view.setText(text);
		return view;
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
