package com.evnotra.lib.utilandview.utils;

import java.util.Locale;

/**
 * Money amounts, kept in fen, shown in yuan.
 */
public class MoneyUtil {

    /**
     * 1234 fen gives "12.34".
     */
    public static String format(int fen) {
        return String.format(Locale.US, "%.2f", fen / 100.0);
    }
}
