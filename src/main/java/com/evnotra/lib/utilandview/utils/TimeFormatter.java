package com.evnotra.lib.utilandview.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

/**
 * Dates and times on date4j. A "dateline" is a Unix time in seconds, as the server sends it.
 */
public class TimeFormatter {

    public static DateTime today() {
        return DateTime.today(TimeZone.getDefault());
    }

    public static DateTime now() {
        return DateTime.now(TimeZone.getDefault());
    }

    public static long currentSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * "yyyy-MM-dd" from a year, a month (1-12) and a day.
     */
    public static String formatDate(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /**
     * "yyyy-MM-dd HH:mm".
     */
    public static String formatDate(long dateline) {
        return format("yyyy-MM-dd HH:mm", dateline);
    }

    public static String format(String pattern, long dateline) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(dateline * 1000));
    }

    /**
     * Short list time: "刚刚", "N分钟前", "N小时前", "昨天 HH:mm", "MM-dd" this year, else "yyyy-MM-dd".
     */
    public static String format(long dateline) {
        long diff = currentSeconds() - dateline;
        DateTime day = toDateTime(dateline).truncate(DateTime.Unit.DAY);
        DateTime today = today();
        if (diff >= 0 && diff < 60) return "刚刚";
        if (diff >= 0 && diff < 3600) return diff / 60 + "分钟前";
        if (diff >= 0 && day.isSameDayAs(today)) return diff / 3600 + "小时前";
        if (day.isSameDayAs(today.minusDays(1))) return "昨天 " + format("HH:mm", dateline);
        if (day.getYear().equals(today.getYear())) return format("MM-dd", dateline);
        return format("yyyy-MM-dd", dateline);
    }

    /**
     * The date as lists show it; see {@link #format(long)}.
     */
    public static String formatCommonDate(long dateline) {
        return format(dateline);
    }

    /**
     * Message time: "HH:mm" today, "昨天" yesterday, "MM-dd" this year, else "yyyy-MM-dd".
     */
    public static String formatTime(long dateline) {
        DateTime day = toDateTime(dateline).truncate(DateTime.Unit.DAY);
        DateTime today = today();
        if (day.isSameDayAs(today)) return format("HH:mm", dateline);
        if (day.isSameDayAs(today.minusDays(1))) return "昨天";
        if (day.getYear().equals(today.getYear())) return format("MM-dd", dateline);
        return format("yyyy-MM-dd", dateline);
    }

    public static DateTime toDateTime(long dateline) {
        return DateTime.forInstant(dateline * 1000, TimeZone.getDefault());
    }

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatDateTime(DateTime dateTime) {
        return dateTime.format("YYYY-MM-DD hh:mm:ss");
    }

    /**
     * Same as {@link #toDateTime(long)}.
     */
    public static DateTime convertFormat(long dateline) {
        return toDateTime(dateline);
    }

    /**
     * Same as {@link #formatDateTime(DateTime)}.
     */
    public static String convertFormat(DateTime dateTime) {
        return formatDateTime(dateTime);
    }

    public static Calendar toCalendar(DateTime dateTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateTime.getMilliseconds(TimeZone.getDefault()));
        return cal;
    }
}
