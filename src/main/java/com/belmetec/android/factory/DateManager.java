/*
 * Wraps a library DatePickerDialog with a fixed accent colour and closing on a single tap. The
 * constructor builds the dialog, so callers then attach a listener, optionally set a title, and
 * call show. The default and year/month/day constructors allow picks from now up to the same day
 * one year ahead. The calendar constructor starts on today and applies only the bounds it is
 * given.
 */
package com.belmetec.android.factory;

import android.app.Activity;

import com.date.time.library.date.DatePickerDialog;
import com.belmetec.android.R;

import java.util.Calendar;

public class DateManager {


    private Activity activity;
    private DatePickerDialog mDatePickerDialog;

    /**
     * Starts on today, with the month in Calendar's zero-based numbering.
     */
    public DateManager(Activity activity){
        this(activity, Calendar.getInstance().get(Calendar.YEAR),
                        Calendar.getInstance().get(Calendar.MONTH),
                        Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }
    public DateManager(Activity activity, Calendar minCalendar,Calendar maxCalendar){
        this.activity = activity;
        onInitDate(Calendar.getInstance().get(Calendar.YEAR),
                        Calendar.getInstance().get(Calendar.MONTH),
                        Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // A null bound is simply not applied here.
        if(minCalendar != null)
        mDatePickerDialog.setMinDate(minCalendar);
        if(maxCalendar != null)
        mDatePickerDialog.setMaxDate(maxCalendar);
    }
    /**
     * The month is zero-based as in Calendar. The initial day isn't checked against the range set
     * below.
     */
    public DateManager(Activity activity, int year, int month, int day){
        this.activity = activity;
        onInitDate(year, month, day);
        int sYear = Calendar.getInstance().get(Calendar.YEAR);
        int sMonth = Calendar.getInstance().get(Calendar.MONTH);
        int sDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        Calendar minCalendar = Calendar.getInstance();
        mDatePickerDialog.setMinDate(minCalendar);  // 确保选择时间大于当前时间
        Calendar maxCalendar = Calendar.getInstance();
        // Same month and day next year, keeping the current time of day from getInstance.
        maxCalendar.set(sYear + 1, sMonth, sDay);
        mDatePickerDialog.setMaxDate(maxCalendar);
    }
    private void onInitDate(int year, int month, int day){
        // The dialog is created with no listener; setOnDateSetListener supplies one later.
        mDatePickerDialog = DatePickerDialog.newInstance(null, year, month, day);
        int theme = activity.getResources().getColor(R.color.color_ff9600);
        mDatePickerDialog.setAccentColor(theme);
        mDatePickerDialog.setCloseOnSingleTapDay(true);
    }
    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener onDateSetListener){
        mDatePickerDialog.setOnDateSetListener(onDateSetListener);
    }

    public void setTitle(String title){
        mDatePickerDialog.setTitle(title);
    }

    public void show(){
        // Uses the framework fragment manager, tagged with the activity's simple class name.
        mDatePickerDialog.show(activity.getFragmentManager(), activity.getClass().getSimpleName());
    }
}
