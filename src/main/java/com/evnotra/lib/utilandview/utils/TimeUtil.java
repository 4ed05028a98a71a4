package com.evnotra.lib.utilandview.utils;

public class TimeUtil {

    /**
     * A Unix time in seconds in the given SimpleDateFormat pattern.
     */
    public static String formatTimestamp(String pattern, int unixSeconds) {
        return TimeFormatter.format(pattern, unixSeconds);
    }
}
