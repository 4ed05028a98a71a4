package com.evnotra.lib.utilandview.utils;

import java.text.DecimalFormat;

public class NumberUtil {

    public static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * At most one decimal, no trailing zero: 1.2345 gives "1.2", 3.0 gives "3".
     */
    public static String format(double value) {
        return new DecimalFormat("0.#").format(value);
    }
}
