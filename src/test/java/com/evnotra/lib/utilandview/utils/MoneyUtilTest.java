/*
 * Checks that an amount in fen becomes yuan with exactly two decimals: 5 gives 0.05, 1230 gives
 * 12.30, and -50 keeps its sign as -0.50. HighlightUtil.formatNumber is expected to format the
 * same way.
 */
package com.evnotra.lib.utilandview.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoneyUtilTest {

    @Test
    public void fenShownAsYuanWithTwoDecimals() {
        assertEquals("0.00", MoneyUtil.format(0));
        assertEquals("0.05", MoneyUtil.format(5));
        assertEquals("12.30", MoneyUtil.format(1230));
        assertEquals("1234567.89", MoneyUtil.format(123456789));
        assertEquals("-0.50", MoneyUtil.format(-50));
        assertEquals("100.05", HighlightUtil.formatNumber(10005)); // the mine tab, after "¥"
    }
}
