/*
 * Checks that HighlightUtil colours every case-insensitive occurrence of each search word without
 * changing the text, copes with null text or a null word list, and strips from a typed query the
 * characters the search cannot take.
 */
package com.evnotra.lib.utilandview.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HighlightUtilTest {

    /** "start-end" of each coloured stretch, in text order. */
    private static List<String> coloured(CharSequence text) {
        Spanned s = (Spanned) text;
        List<String> out = new ArrayList<>();
        for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class)) {
            // Every span must use the colour that was passed in.
            assertEquals(Color.RED, span.getForegroundColor());
            out.add(s.getSpanStart(span) + "-" + s.getSpanEnd(span));
        }
        // Sorts by numeric start, so the result reads in text order whatever order getSpans
        // returns.
        out.sort((a, b) -> Integer.parseInt(a.split("-")[0]) - Integer.parseInt(b.split("-")[0]));
        return out;
    }

    @Test
    public void searchWordsColouredInResults() {
        // Matching ignores case: "ivf" colours "IVF" at 0-3 and "ivf" at 7-10, "试管" colours 3-5
        // and 12-14, and the empty word adds nothing.
        CharSequence title = HighlightUtil.highlight("IVF试管, ivf 与试管婴儿", Arrays.asList("ivf", "试管", ""), Color.RED);
        assertEquals("IVF试管, ivf 与试管婴儿", title.toString());
        assertEquals(Arrays.asList("0-3", "3-5", "7-10", "12-14"), coloured(title));
        // Null text gives an empty result, and null words leave the text as it is.
        assertEquals("", HighlightUtil.highlight(null, Arrays.asList("a"), Color.RED).toString());
        assertEquals("name", HighlightUtil.highlight("name", null, Color.RED).toString());

        // the query typed into the search box loses what the search cannot take
        assertEquals("试管 IVF", HighlightUtil.removeSpecialChars(" 试管, IVF！+ "));
        assertEquals("", HighlightUtil.removeSpecialChars(null));
    }
}
