package com.evnotra.lib.utilandview.utils;

import android.support.annotation.ColorInt;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.List;

/**
 * String helpers: coloured text, null-safe strings and number parsing.
 */
public class HighlightUtil {

    /**
     * Colours every occurrence of each word (ignoring case) in text.
     */
    public static CharSequence highlight(String text, List<String> words, @ColorInt int color) {
        if (text == null) return "";
        SpannableString ss = new SpannableString(text);
        if (words == null) return ss;
        String lower = text.toLowerCase();
        for (String word : words) {
            if (TextUtils.isEmpty(word)) continue;
            String w = word.toLowerCase();
            for (int i = lower.indexOf(w); i >= 0; i = lower.indexOf(w, i + w.length())) {
                ss.setSpan(new ForegroundColorSpan(color), i, i + w.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    /**
     * Two coloured segments joined.
     */
    public static SpannableStringBuilder highlight(@ColorInt int color1, String s1, @ColorInt int color2, String s2) {
        return buildColoredText(new int[]{color1, color2}, new String[]{s1, s2});
    }

    /**
     * Joins the parts, each in the colour of the same index.
     */
    public static SpannableStringBuilder buildColoredText(int[] colors, String[] parts) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (int i = 0; i < parts.length; i++) {
            int start = sb.length();
            sb.append(nullToEmpty(parts[i]));
            sb.setSpan(new ForegroundColorSpan(colors[i]), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * Trimmed text, "" for null.
     */
    public static String normalize(String s) {
        return s == null ? "" : s.trim();
    }

    public static int toInt(String s, int def) {
        return ConvertUtil.toInt(s, def);
    }

    public static long toLong(String s, long def) {
        return NumberUtil.parseLong(s, def);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String emptyIfNull(String s) {
        return nullToEmpty(s);
    }

    public static String nonNullString(String s) {
        return nullToEmpty(s);
    }

    /**
     * Drops punctuation and symbols, which the search cannot take, and trims; "" for null.
     */
    public static String removeSpecialChars(String s) {
        return s == null ? "" : s.replaceAll("[\\p{P}\\p{S}]", "").trim();
    }

    /**
     * Length where each character outside ASCII (Chinese) counts as 2.
     */
    public static int getLength(String s) {
        if (s == null) return 0;
        int len = 0;
        for (int i = 0; i < s.length(); i++) {
            len += s.charAt(i) < 0x80 ? 1 : 2;
        }
        return len;
    }

    /**
     * An amount in fen shown in yuan, e.g. 1234 gives "12.34".
     */
    public static String formatNumber(int amount) {
        return MoneyUtil.format(amount);
    }

    public static CharSequence toDisplayText(String s) {
        return nullToEmpty(s);
    }
}
