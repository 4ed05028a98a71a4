/*
 * Parses trimmed text as an int.
 */
package com.evnotra.lib.utilandview.utils;

public class ConvertUtil {

    public static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
