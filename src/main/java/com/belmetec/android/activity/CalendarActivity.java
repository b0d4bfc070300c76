package com.belmetec.android.activity;

import android.content.Intent;

import com.calendar.picker.CalendarDay;
import com.calendar.picker.MaterialCalendarView;
import com.calendar.picker.OnDateSelectedListener;
import com.calendar.picker.format.DateFormatTitleFormatter;
import com.belmetec.android.R;
import com.belmetec.android.util.Event;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarActivity extends BaseHomeActivity implements OnDateSelectedListener {

    private MaterialCalendarView mCalendar;
    /** A round trip's go day, once taken */
    private Calendar mFrom;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mCalendar = (MaterialCalendarView) findViewByIds(R.id.calendar);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName("请选择日期");
        // The "Date" extra is optional; today is used when it is absent.
        Calendar selectedDate = (Calendar) getIntent().getSerializableExtra("Date");
        if (selectedDate == null) {
            selectedDate = Calendar.getInstance();
        }
        mCalendar.setSelectedDate(selectedDate);
        mCalendar.setSelected(true);

        Calendar calendar = Calendar.getInstance();
        // The selectable range runs from now to the same day one year later. Calendar is lenient
        // by default, so 29 February becomes 1 March of the next year.
        mCalendar.setMinimumDate(calendar.getTime());
        calendar.set(calendar.get(Calendar.YEAR) + 1, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        mCalendar.setMaximumDate(calendar);

        int color = getResources().getColor(R.color.color_ff9600);
        mCalendar.setSelectionColor(color);
        mCalendar.setArrowColor(color);
        mCalendar.setShowOtherDates(2);
        DateFormat format = new SimpleDateFormat("yyyy年 M月");
        mCalendar.setTitleFormatter(new DateFormatTitleFormatter(format));
        mCalendar.setOnDateChangedListener(this);
        mCalendar.setSelectDatePage(getIntent().getIntExtra("Select", 0));
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // A round trip (HomeFragment's "select" false) takes the go day first, then the return day
        // under the caller's title.
        if (!getIntent().getBooleanExtra("select", true) && mFrom == null) {
            mFrom = date.getCalendar();
            mCalendar.setMinimumDate(mFrom.getTime());
            setTitleName(getIntent().getStringExtra("username"));
            return;
        }
        Intent intent = new Intent();
        // The chosen day: a CalendarDay under "Date", a Calendar under "from" with the caller's
        // "id" echoed (HomeFragment, TripLegAdapter); a round trip answers its go day under "from"
        // and the return day under "to".
        intent.putExtra("Date", date);
        intent.putExtra("from", mFrom == null ? date.getCalendar() : mFrom);
        if (mFrom != null) {
            intent.putExtra("to", date.getCalendar());
        }
        intent.putExtra("id", getIntent().getIntExtra("id", -1));
        intent.putExtra("Select", mCalendar.getSelectPosition());
        setResult(Event.GetCode, intent);
        // The screen closes on the first selection (a round trip's second), with no confirm step.
        finish();
    }
}
