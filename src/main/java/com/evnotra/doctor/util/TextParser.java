package com.evnotra.doctor.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns forum text into displayable text: web links become clickable and open in the app's web
 * page.
 */
public class TextParser {
    private static final Pattern URL = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");

    public static CharSequence parse(String text, Context context) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        Matcher m = URL.matcher(sb);
        while (m.find()) {
            sb.setSpan(new UrlClickableSpan(context, m.group()), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }
}
