/*
 * Date helpers that move a date to the first day of its month or to the start or end of its day,
 * and format dates as text. Each call uses the default time zone and a fresh Calendar or
 * formatter, so no state is shared between calls.
 */
package com.talraria.talraria.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class TimeUtil {

    /**
     * 当月第一天
     */
    public static Date getMonthFirstDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Only the day changes; the hour, minute and second of the input stay as they are.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * 当天 00:00:00.000
     */
    public static Date getBeginDateClearTime(Date date) {
        // Uses the default time zone, so the start of the day is the local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 当天 23:59:59.999
     */
    public static Date getEndDateEndTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * 月份，1到12
     */
    public static int getMonth(Calendar calendar) {
        // Calendar.MONTH counts from 0, so March gives 2 + 1 = 3.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static String formatDateToStr(Date date) {
        return format("yyyy-MM-dd", date);
    }

    public static String formatHourMinuteToStr(Date date) {
        return format("HH:mm", date);
    }

    /**
     * 接口使用的时间格式
     */
    public static String formatDateTimeToStr(Date date) {
        return format("yyyy-MM-dd HH:mm:ss", date);
    }

    private static String format(String pattern, Date date) {
        // A new formatter on each call means no SimpleDateFormat instance is shared across
        // threads. Locale.CHINA fixes the digits and symbols whatever the device locale.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
