/*
 * Shows a month calendar whose selectable range runs from today to the same day one year ahead,
 * and preselects the date passed in the host activity's intent or else today. initViews must run
 * before initData, because initData configures the three views that initViews looks up.
 */
package com.belmetec.android.fragment;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.calendar.picker.CalendarDay;
import com.calendar.picker.MaterialCalendarView;
import com.calendar.picker.OnDateSelectedListener;
import com.calendar.picker.format.DateFormatTitleFormatter;
import com.belmetec.android.R;
import com.belmetec.android.view.menu.MaterialMenuDrawable;
import com.belmetec.android.view.menu.MaterialMenuView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日历视窗
 */
public class CalendarFragment extends BaseHomeFragment implements OnDateSelectedListener {

    private TextView titleView;
    private MaterialMenuView menuView;
    private MaterialCalendarView calendarView;

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
    }

    @Override
    public void initViews() {
        super.initViews();
        menuView = (MaterialMenuView) findView(R.id.title_back);
        titleView = (TextView) findView(R.id.title_titleName);
        calendarView = (MaterialCalendarView) findView(R.id.calendar);
    }

    @Override
    public void initData() {
        super.initData();
        titleView.setText(R.string.activity_calendar);

        menuView.setState(MaterialMenuDrawable.IconState.ARROW);

        menuView.setOnClickListener(this);

        // The "date" extra must hold a Calendar, or this cast throws. If the extra is absent the
        // result is null, and the current time is used instead.
        final Calendar now = (Calendar) activity.getIntent().getSerializableExtra("date");
        Calendar calendar = (now == null ? Calendar.getInstance() : now);
        calendarView.setSelectedDate(calendar);
        calendarView.setSelected(true);

        // 可选范围：今天起一年内
        final Calendar calendar2 = Calendar.getInstance();
        // getTime takes a Date snapshot at this point, so the later set on calendar2 cannot move
        // the minimum. The minimum therefore has to be read before that change.
        calendarView.setMinimumDate(calendar2.getTime());
        // Adds one year and keeps the month and day. Calendar is lenient by default, so a leap day
        // rolls forward to the first of March in the following year.
        calendar2.set(calendar2.get(Calendar.YEAR) + 1, calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DATE));
        calendarView.setMaximumDate(calendar2);
        int selectionColor = ContextCompat.getColor(activity, R.color.title_color);
        calendarView.setSelectionColor(selectionColor);
        int arrowColor = ContextCompat.getColor(activity, R.color.color_ff9600);
        calendarView.setArrowColor(arrowColor);
        calendarView.setShowOtherDates(2);
        // The title shows a four-digit year and a two-digit month, each followed by its Chinese
        // unit character.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年 MM月");
        calendarView.setTitleFormatter(new DateFormatTitleFormatter(format));
        calendarView.setOnDateChangedListener(this);
    }

    @Override
    public boolean isShowing() {
        // Returns false until initViews has bound the calendar, so callers may ask before the view
        // exists.
        return calendarView == null ? false : calendarView.isShown();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
