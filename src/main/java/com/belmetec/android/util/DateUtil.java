/*
 * Static helpers that parse date strings and format dates and durations for display, mostly with
 * Chinese unit and weekday labels. Most parsers strip ".0" and then try a chain of patterns, from
 * "yyyy-MM-dd HH:mm:ss" down to shorter ones. getLongTime is the shared string-to-millis parser
 * behind both formatDay overloads, getSelectMonthDay and getSelectMonthDaySS(String). The only
 * shared state is a per-thread yyyy-MM-dd formatter used by getJetLag; every other method creates
 * its formatters per call. Parsing and calendar fields use the default time zone and locale.
 */
package com.belmetec.android.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间的工具类
 */

public class DateUtil {

    /**
     * Reads the current year by formatting now with "yyyy" and parsing the digits. The overload
     * getYear(long) instead counts 365-day years in a duration.
     */
    public static int getYear() {
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        Date curDate = new Date(time);//获取当前时间
        return Integer.parseInt(format.format(curDate));
    }

    /**
     * SimpleDateFormat keeps mutable state, so each thread gets its own yyyy-MM-dd instance.
     * getJetLag uses it to compare calendar dates as strings.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormatThreadLocal = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /**
     * 获取时间
     *
     * @param longTime
     * @return
     */
    public static String getJetLag(long longTime) {
        // Builds a relative label for a past timestamp. On the same local date it gives whole
        // hours ago, or minutes ago (at least 1) when under an hour. Example: now 10:30 and input
        // 08:50 gives 6,000,000 ms, and 6,000,000 / 3,600,000 truncates to 1, giving "1小时前".
        Date date = new Date(longTime);
        String ftime = "";
        Calendar cal = Calendar.getInstance();
        String curDate = dateFormatThreadLocal.get().format(cal.getTime());
        String paramDate = dateFormatThreadLocal.get().format(date);
        if (curDate.equals(paramDate)) {
            // Division truncates toward zero, so anything under 60 minutes falls to the minute
            // branch. Math.max there makes a gap of a few seconds read "1分钟前" rather than "0分钟前".
            int hour = (int) ((cal.getTimeInMillis() - date.getTime()) / hourLevelValue);
            if (hour == 0) {
                ftime = Math.max((cal.getTimeInMillis() - date.getTime()) / minuteLevelValue, 1) + "分钟前";
            } else {
                ftime = hour + "小时前";
            }

        } else {
            // These are day counts from the epoch in UTC, not local dates, so days can be 0 even
            // though the local dates differ. Example in UTC+8: 23:50 yesterday and 00:10 today are
            // both 15:50 and 16:10 UTC of the same day, which gives "20分钟前".
            long lt = date.getTime() / dayLevelValue;
            long ct = cal.getTimeInMillis() / dayLevelValue;
            int days = (int) (ct - lt);
            if (days == 0) {
                int hour = (int) ((cal.getTimeInMillis() - date.getTime()) / hourLevelValue);
                if (hour == 0) {
                    ftime = Math.max((cal.getTimeInMillis() - date.getTime()) / minuteLevelValue, 1) + "分钟前";
                } else {
                    ftime = hour + "小时前";
                }
            } else if (days == 1) {
                ftime = "昨天";
            }

            // One day gives "昨天", 2 to 7 days give "N天前", and more than 7 give the yyyy-MM-dd
            // date. A negative count, meaning the time is on a later date, matches no branch and
            // returns "".
            if (days >= 2 && days <= 7) {
                ftime = days + "天前";
            } else if (days > 7) {
                ftime = dateFormatThreadLocal.get().format(date);
            }
        }
        return ftime;
    }

    /**
     * 按照yyyy-MM-dd HH:mm格式获取时间
     *
     * @param date
     * @return
     */
    public static String getYYYY_MM_dd_HH_mm(Date date) {
        // A new formatter is made on each call, so nothing is shared between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateFormat.format(date);
    }

    /**
     * These are fixed-length units: a year is 365 days and a month is 30 days, with no calendar
     * awareness. The int product 86,400,000 fits in an int, and yearLevelValue multiplies by a
     * long, so none of these overflow.
     */
    private static final long DayTimeLong = 1000 * 60 * 60 * 24;
    private static final long yearLevelValue = 365 * DayTimeLong;
    private static final long monthLevelValue = 30 * DayTimeLong;
    private static final long dayLevelValue = 1000 * 60 * 60 * 24;
    private static final long hourLevelValue = 1000 * 60 * 60;
    private static final long minuteLevelValue = 1000 * 60;
    private static final long secondLevelValue = 1000;

    /**
     * 计算时间差值
     *
     * @param period
     * @return
     */
    public static SpannableString getDifference(long period, String title) {
        // Peels units off greedily: each step divides what is left after subtracting every larger
        // unit already counted. Only day through second appear in the text. Because the days are
        // taken from the remainder after whole 30-day months, day stays at most 29. Example:
        // 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second, so the text is title +
        // "1天1时1分1秒".
        int year = (int) (getYear(period));
        int month = (int) (getMonth(period - year * yearLevelValue));
        int day = (int) (getDay(period - year * yearLevelValue - month * monthLevelValue));
        int hour = (int) (getHour(period - year * yearLevelValue - month * monthLevelValue - day * dayLevelValue));
        int minute = (int) (getMinute(period - year * yearLevelValue - month * monthLevelValue - day * dayLevelValue - hour * hourLevelValue));
        int second = (int) (getSecond(period - year * yearLevelValue - month * monthLevelValue - day * dayLevelValue - hour * hourLevelValue - minute * minuteLevelValue));
        String result = title + day + "天" + hour + "时" + minute + "分" + second + "秒";
        SpannableString builder = new SpannableString(result);
        // The red spans are placed by counting characters. Each number is assumed to be one or two
        // digits, which holds since day ≤ 29, hour ≤ 23 and minute and second ≤ 59. Each unit
        // label is one character, so the next start is end + 1. Example: for title "剩余" and day 5,
        // the span is [2,3) over "5", and the hour starts at 4.
        int start = title.length();
        int end;
        //添加对应的前景色
        if (day > 9) {
            end = start + 2;
        } else {
            end = start + 1;
        }
        builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        start = end + 1;
        if (hour > 9) {
            end = start + 2;
        } else {
            end = start + 1;
        }
        builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        start = end + 1;
        if (minute > 9) {
            end = start + 2;
        } else {
            end = start + 1;
        }
        builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        start = end + 1;
        if (second > 9) {
            end = start + 2;
        } else {
            end = start + 1;
        }
        builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }


    /**
     * @param period 时间差  豪秒数
     * @return 年数
     */
    public static int getYear(long period) {
        // Integer division truncates toward zero. getDifference calls these helpers on successive
        // remainders.
        return (int) (period / yearLevelValue);
    }

    /**
     * @param period 时间差  豪秒数
     * @return 月数
     */
    public static int getMonth(long period) {
        return (int) (period / monthLevelValue);
    }

    /**
     * @param period 时间差  豪秒数
     * @return 天数
     */
    public static int getDay(long period) {
        return (int) (period / dayLevelValue);
    }

    /**
     * @param period 时间差  豪秒数
     * @return 小时数
     */
    public static int getHour(long period) {
        return (int) (period / hourLevelValue);
    }

    /**
     * @param period 时间差  豪秒数
     * @return 分钟数
     */
    public static int getMinute(long period) {
        return (int) (period / minuteLevelValue);
    }

    /**
     * @param period 时间差  豪秒数
     * @return 秒数
     */
    public static int getSecond(long period) {
        return (int) (period / secondLevelValue);
    }

    /**
     * 通过yyyy-MM-dd HH:mm:ss格式的时间获取对应的HH:mm格式的时间
     */
    public static String getHHmm(String times) {
        // The input must be non-null because replace is called on it. The method returns null when
        // neither pattern parses.
        String stime = null;
        // String.replace removes every ".0", which strips the fraction from timestamps such as
        // "2018-04-18 10:30:00.0".
        times = times.replace(".0", "");
        SimpleDateFormat mSimple = new SimpleDateFormat("HH:mm"); // 最终生成的格式
        SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = tempDate.parse(times);
            stime = mSimple.format(date);//最终生成的时间
        } catch (ParseException e) {
        }
        // The fully qualified name is needed because the unqualified TextUtils in this package
        // refers to a different class, the one that supplies getcut.
        if (android.text.TextUtils.isEmpty(stime)) {
            try {
                SimpleDateFormat tempDate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = tempDate1.parse(times);
                stime = mSimple.format(date);//最终生成的时间
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return stime;
    }

    /**
     * 通过yyyy-MM-dd HH:mm:ss格式的时间获取对应的MM-dd格式的时间
     */
    public static String getMM_dd(String times) {
        // Tries three patterns from longest to shortest. DateFormat.parse(String) may stop before
        // the end of the text, so a shorter pattern also accepts a longer string. The method
        // returns null if none of the patterns parses.
        String stime = null;
        times = times.replace(".0", "");
        SimpleDateFormat mSimple = new SimpleDateFormat("MM-dd"); // 最终生成的格式
        SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = tempDate.parse(times);
            stime = mSimple.format(date);//最终生成的时间
        } catch (ParseException e) {
        }
        if (android.text.TextUtils.isEmpty(stime)) {
            try {
                SimpleDateFormat tempDate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = tempDate1.parse(times);
                stime = mSimple.format(date);//最终生成的时间
            } catch (ParseException e) {
            }
        }
        if (android.text.TextUtils.isEmpty(stime)) {
            try {
                SimpleDateFormat tempDate1 = new SimpleDateFormat("yyyy-MM-dd");
                Date date = tempDate1.parse(times);
                stime = mSimple.format(date);//最终生成的时间
            } catch (ParseException e) {
            }
        }
        return stime;
    }

    /**
     * 通过yyyy-MM-dd HH:mm:ss格式的时间获取对应的MM月dd日格式的时间
     */
    public static String getMMdd(String times) {
        // Uses the same three-pattern fallback as getMM_dd but prints "MM月dd日", so "2018-04-18"
        // gives "04月18日". It returns null if nothing parses.
        String stime = null;
        times = times.replace(".0", "");
        SimpleDateFormat mSimple = new SimpleDateFormat("MM月dd日"); // 最终生成的格式
        SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = tempDate.parse(times);
            stime = mSimple.format(date);//最终生成的时间
        } catch (ParseException e) {
        }
        if (android.text.TextUtils.isEmpty(stime)) {
            try {
                SimpleDateFormat tempDate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = tempDate1.parse(times);
                stime = mSimple.format(date);//最终生成的时间
            } catch (ParseException e) {
            }
        }
        if (android.text.TextUtils.isEmpty(stime)) {
            try {
                SimpleDateFormat tempDate1 = new SimpleDateFormat("yyyy-MM-dd");
                Date date = tempDate1.parse(times);
                stime = mSimple.format(date);//最终生成的时间
            } catch (ParseException e) {
            }
        }
        return stime;
    }

    /**
     * 通过yyyy-MM-dd HH:mm:ss格式的时间获取对应的yyyy-MM-dd格式的时间
     */
    public static String getYYYY_MM_DD(String times) {
        // Only the two time-bearing patterns are tried here.
        String stime = null;
        times = times.replace(".0", "");
        SimpleDateFormat mSimple = new SimpleDateFormat("yyyy-MM-dd"); // 最终生成的格式
        SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = tempDate.parse(times);
            stime = mSimple.format(date);//最终生成的时间
        } catch (ParseException e) {
        }
        if (android.text.TextUtils.isEmpty(stime)) {
            try {
                SimpleDateFormat tempDate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = tempDate1.parse(times);
                stime = mSimple.format(date);//最终生成的时间
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // If nothing parsed, the stripped input is returned unchanged, so the result is never
        // null. A plain "2018-04-18" comes back as-is, and formatDay can call equals on the result
        // safely.
        if (stime == null) {
            stime = times;
        }
        return stime;
    }

    /**
     * 通过yyyy-MM-dd HH:mm:ss格式的时间获取对应的yyyy-MM-dd HH:mm格式的时间
     */
    public static String getYYYY_MM_DD_HH_mm(String times) {
        // Returns null when neither pattern parses. Inputs without seconds are reformatted to the
        // same text.
        String stime = null;
        times = times.replace(".0", "");
        SimpleDateFormat mSimple = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // 最终生成的格式
        SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = tempDate.parse(times);
            stime = mSimple.format(date);//最终生成的时间
        } catch (ParseException e) {
        }
        if (android.text.TextUtils.isEmpty(stime)) {
            try {
                SimpleDateFormat tempDate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = tempDate1.parse(times);
                stime = mSimple.format(date);//最终生成的时间
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return stime;
    }

    /**
     * 将时间字符串转换为毫秒数，依次尝试多种格式，都不匹配时返回0
     */
    public static long getLongTime(String times) {
        // Returns 0, the epoch, when no pattern matches, and callers see that as a real time. The
        // patterns go from longest to shortest because a shorter pattern accepts the prefix of a
        // longer string and would drop its time part.
        long stime = 0;
        // Slashes become dashes, so "2018/04/18" matches the dash patterns.
        times = times.replace(".0", "").replace("/", "-");
        // Strings with a weekday suffix, as built by getSelectTime such as "2018/04/18周三", are
        // passed through TextUtils.getcut with 周 as its third argument before parsing.
        if (times.indexOf("周") != -1) {
            times = TextUtils.getcut(times, "", "周", 0);
        }
        SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = tempDate.parse(times);
            stime = date.getTime();
        } catch (ParseException e) {
            try {
                SimpleDateFormat tempDate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = tempDate1.parse(times);
                stime = date.getTime();
            } catch (ParseException e1) {
                try {
                    SimpleDateFormat tempDate1 = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = tempDate1.parse(times);
                    stime = date.getTime();
                } catch (ParseException e2) {
                    try {
                        // A bare "HH:mm" parses to that time on 1970-01-01 in the default zone,
                        // not to today. Example: "08:30" in UTC gives 30,600,000.
                        SimpleDateFormat tempDate1 = new SimpleDateFormat("HH:mm");
                        Date date = tempDate1.parse(times);
                        stime = date.getTime();
                    } catch (ParseException e3) {
                    }
                }
            }
        }
        return stime;
    }


    public static String formatDayHoursMinutesDuring(long duration) {
        String stime = "";

        // Seconds are computed here but never appended to the result.
        long days = duration / (1000 * 60 * 60 * 24); //可以得到天
        long hours = (duration % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60); //可以得到小时
        long minutes = (duration % (1000 * 60 * 60)) / (1000 * 60); //可以得到分钟
        long seconds = (duration % (1000 * 60)) / 1000;  //秒

        // Zero units are skipped, so durations under one minute give "". Example: 90,061,000 ms
        // gives "1天1时1分".
        if (days > 0)
            stime = stime + days + "天";
        if (hours > 0)
            stime = stime + hours + "时";
        if (minutes > 0)
            stime = stime + minutes + "分";
        return stime;
    }

    public static String formatHoursMinutesDuring(long duration) {
        String stime = "";
        // Hours are not capped at 24. Example: 90,061,000 ms gives 25 hours and 1 minute, so
        // "25时1分".
        long hours = (duration) / (1000 * 60 * 60); //可以得到小时
        long minutes = (duration % (1000 * 60 * 60)) / (1000 * 60); //可以得到分钟

        if (hours > 0)
            stime = stime + hours + "时";
        if (minutes > 0)
            stime = stime + minutes + "分";
        return stime;
    }

    /**
     * 开始结束时间相差多少天
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public static String formatDay(String startTime, String endTime) {
        // duration is the parsed endTime minus the parsed startTime. Whole days are truncated
        // toward zero, so any gap under 24 h, in either direction, falls to the calendar-date
        // comparison.
        long start = getLongTime(startTime);
        long end = getLongTime(endTime);
        long duration = end - start;

        String date = "";
        long days = (duration) / (1000 * 60 * 60 * 24); //可以得到天

        // A positive count of whole days yields "+N".
        if (days > 0) {
            date = "+" + days;
        } else {
            // With under a full day between the times, the result is "+1" only when the calendar
            // dates differ. Example: from 2018-04-18 23:00 to 2018-04-19 01:00 is 2 hours, days is
            // 0 and the dates differ, so the result is "+1".
            String startDate = getYYYY_MM_DD(startTime);
            String endDate = getYYYY_MM_DD(endTime);
            if (!startDate.equals(endDate)) {
                date = "+1";
            }
        }
        return date;
    }

    /**
     * 获取dateTime时间差多少天
     *
     * @param dateTime
     * @return
     */
    public static long formatDay(String dateTime) {
        // Gives whole days from the parsed time to now. An unparseable string is treated as the
        // epoch, so the count becomes the number of days since 1970.
        long time = getLongTime(dateTime);
        Date currentDay = new Date(System.currentTimeMillis());
        long days = (currentDay.getTime() - time) / (1000 * 60 * 60 * 24); //可以得到天
        // Same-day and future times are raised to 1, so the result is never below 1.
        if (days < 1) {
            days = 1;
        }
        return days;
    }

    /**
     * 获取年月日周例如：2018/04/18周三
     */
    public static String getSelectTime(int year, int month, int day) {
        // The month here is 1-based. The "周" is added before parsing, and parse(String) ignores
        // that trailing text.
        String dateTime = year + "/" + (month < 10 ? "0" + month : month) + "/" + (day < 10 ? "0" + day : day) + "周";
        try {
            SimpleDateFormat mSimple = new SimpleDateFormat("yyyy/MM/dd");
            Date date = mSimple.parse(dateTime);//最终生成的时间
            Calendar mCal = Calendar.getInstance();
            mCal.setTime(date);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 1 maps to 日. Example: 2018,
            // 4, 18 gives "2018/04/18周三". If parsing fails, the string ends in "周" with no
            // weekday.
            switch (mCal.get(mCal.DAY_OF_WEEK)) {
                case 1:
                    dateTime += "日";
                    break;
                case 2:
                    dateTime += "一";
                    break;
                case 3:
                    dateTime += "二";
                    break;
                case 4:
                    dateTime += "三";
                    break;
                case 5:
                    dateTime += "四";
                    break;
                case 6:
                    dateTime += "五";
                    break;
                case 7:
                    dateTime += "六";
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * 获取年
     */
    public static int getSelectYear(String dateTime) {
        // Returns 0 on parse failure. Only slash dates are accepted here, because unlike
        // getLongTime this method does not convert "/" to "-".
        int year = 0;
        if (dateTime.indexOf("周") != -1) {
            dateTime = TextUtils.getcut(dateTime, "", "周", 0);
        }
        SimpleDateFormat mSimple = new SimpleDateFormat("yyyy/MM/dd");
        try {
            Date date = mSimple.parse(dateTime);//最终生成的时间
            Calendar mCal = Calendar.getInstance();
            mCal.setTime(date);
            year = mCal.get(mCal.YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return year;
    }

    /**
     * 获取月
     */
    public static int getSelectMonth(String dateTime) {
        int month = 0;
        if (dateTime.indexOf("周") != -1) {
            dateTime = TextUtils.getcut(dateTime, "", "周", 0);
        }
        SimpleDateFormat mSimple = new SimpleDateFormat("yyyy/MM/dd");
        try {
            Date date = mSimple.parse(dateTime);//最终生成的时间
            Calendar mCal = Calendar.getInstance();
            mCal.setTime(date);
            // Calendar.MONTH is zero-based, so 1 is added to give 1 to 12.
            month = mCal.get(mCal.MONTH) + 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return month;
    }

    /**
     * 获取日
     */
    public static int getSelectDay(String dateTime) {
        int day = 0;
        if (dateTime.indexOf("周") != -1) {
            dateTime = TextUtils.getcut(dateTime, "", "周", 0);
        }
        SimpleDateFormat mSimple = new SimpleDateFormat("yyyy/MM/dd");
        try {
            Date date = mSimple.parse(dateTime);//最终生成的时间
            Calendar mCal = Calendar.getInstance();
            mCal.setTime(date);
            // Returns 0 when the text does not parse as yyyy/MM/dd.
            day = mCal.get(mCal.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    /**
     * 获取如：05月18日
     */
    public static String getSelectMonthDay(String date) {
        String mSelectTime = date;
        if (date.indexOf("周") != -1) {
            mSelectTime = TextUtils.getcut(date, "", "周", 0);
        }
        // An unparseable input gives getLongTime's 0, so the result is the epoch's local date
        // rather than an error.
        Date mDate = new Date(getLongTime(mSelectTime));
        Calendar mCal = Calendar.getInstance();
        mCal.setTime(mDate);
        int month = mCal.get(mCal.MONTH) + 1;
        int day = mCal.get(mCal.DAY_OF_MONTH);
        mSelectTime = (month < 10 ? "0" + month : month) + "月" + (day < 10 ? "0" + day : day) + "日";
        return mSelectTime;
    }

    /**
     * 获取如：2018/04/18周三
     */
    public static String getSelectTime(String dateTime) {
        String mSelectTime = dateTime;
        mSelectTime = mSelectTime.replace(".0", "");
        SimpleDateFormat mSimple = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        // For "2018-04-18 10:30:00" both parses succeed, and the second one wins. For "2018-04-18"
        // only this first one succeeds and its result is kept.
        try {
            date = mSimple.parse(mSelectTime);
        } catch (Exception e) {
        }
        try {
            date = tempDate.parse(mSelectTime);
        } catch (Exception e) {
        }
        // If neither parse succeeded, date is null and setTime throws. The catch below then
        // returns the input with ".0" stripped.
        try {
            Calendar mCal = Calendar.getInstance();
            mCal.setTime(date);
            int month = mCal.get(mCal.MONTH) + 1;
            String mMonth = month < 10 ? "0" + month : "" + month;

            int day = mCal.get(mCal.DAY_OF_MONTH);
            String mDay = day < 10 ? "0" + day : "" + day;

            mSelectTime = mCal.get(mCal.YEAR) + "/" + mMonth + "/" + mDay + "周";
            switch (mCal.get(mCal.DAY_OF_WEEK)) {
                case 1:
                    mSelectTime += "日";
                    break;
                case 2:
                    mSelectTime += "一";
                    break;
                case 3:
                    mSelectTime += "二";
                    break;
                case 4:
                    mSelectTime += "三";
                    break;
                case 5:
                    mSelectTime += "四";
                    break;
                case 6:
                    mSelectTime += "五";
                    break;
                case 7:
                    mSelectTime += "六";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSelectTime;
    }

    /**
     * 传递的类型 2018-09-17
     * 获取如：09月17日,周一
     */
    public static String getSelectMonthDaySS(String date) {
        // Both the month-day text and the weekday come from getLongTime. Example: "2018-09-17"
        // gives "09月17日,周一".
        String dateTime = getSelectMonthDay(date) + ",周";
        try {
            Calendar mCal = Calendar.getInstance();
            mCal.setTime(new Date(getLongTime(date)));
            switch (mCal.get(mCal.DAY_OF_WEEK)) {
                case 1:
                    dateTime += "日";
                    break;
                case 2:
                    dateTime += "一";
                    break;
                case 3:
                    dateTime += "二";
                    break;
                case 4:
                    dateTime += "三";
                    break;
                case 5:
                    dateTime += "四";
                    break;
                case 6:
                    dateTime += "五";
                    break;
                case 7:
                    dateTime += "六";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * 根据年、月、日获取如：10月09日,周二
     */
    public static String getSelectMonthDaySS(int year, int month, int day) {
        String dateTime = (month < 10 ? "0" + month : month) + "月" + (day < 10 ? "0" + day : day) + "日,周";
        try {
            Calendar mCal = Calendar.getInstance();
            // set changes only the date fields and keeps the current time of day. DAY_OF_WEEK is
            // recomputed when read. Example: 2018, 10, 9 gives "10月09日,周二".
            mCal.set(year, month - 1, day);
            switch (mCal.get(mCal.DAY_OF_WEEK)) {
                case 1:
                    dateTime += "日";
                    break;
                case 2:
                    dateTime += "一";
                    break;
                case 3:
                    dateTime += "二";
                    break;
                case 4:
                    dateTime += "三";
                    break;
                case 5:
                    dateTime += "四";
                    break;
                case 6:
                    dateTime += "五";
                    break;
                case 7:
                    dateTime += "六";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * 获取年月日例如：2018-04-18
     */
    public static String getOnlySelectTime(int year, int month, int day) {
        // Zero-pads the 1-based month and the day without checking their range. Example: 2018, 4,
        // 18 gives "2018-04-18".
        String time = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
        return time;
    }
}
