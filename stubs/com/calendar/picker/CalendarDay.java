/*
 * Stand-in for com.calendar.picker.CalendarDay of the renamed month-calendar library: one day
 * (year, month 0-11, day of month) that can travel in an Intent.
 */
package com.calendar.picker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class CalendarDay implements Parcelable {

	final int year;
	final int month;
	final int day;

	CalendarDay(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * A null calendar throws here, while the library's from returns null.
	 */
	static CalendarDay from(Calendar calendar) {
		return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	/** 该日零点的 Calendar（每次新建） */
	public Calendar getCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day);
		return calendar;
	}

	int compareTo(CalendarDay other) {
		if (year != other.year) {
			return year - other.year;
		}
		if (month != other.month) {
			return month - other.month;
		}
		return day - other.day;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CalendarDay && compareTo((CalendarDay) o) == 0;
	}

	@Override
	public int hashCode() {
		return (year * 12 + month) * 32 + day;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(year);
		dest.writeInt(month);
		dest.writeInt(day);
	}

	public static final Creator<CalendarDay> CREATOR = new Creator<CalendarDay>() {
		@Override
		public CalendarDay createFromParcel(Parcel in) {
			return new CalendarDay(in.readInt(), in.readInt(), in.readInt());
		}

		@Override
		public CalendarDay[] newArray(int size) {
			return new CalendarDay[size];
		}
	};
}
