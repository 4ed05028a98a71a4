/*
 * Checks TimeFormatter's relative list labels, full dates and patterns for timestamps in seconds,
 * built with date4j in a shifted default zone. The zone is saved before each test and restored
 * after it, because TimeZone.setDefault changes the zone for the whole JVM and later tests would
 * otherwise see it.
 */
package com.evnotra.lib.utilandview.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import hirondelle.date4j.DateTime;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {

    private TimeZone saved;
    private TimeZone zone;

    /** A fixed zone where it is now about noon, so "earlier today" and "yesterday" exist at any hour of the run. */
    @Before
    public void noonZone() {
        saved = TimeZone.getDefault();
        // Whole hours since the epoch, mod 24, give the current UTC hour. At 17:xx UTC, for
        // example, the offset is 12 - 17 = -5, giving "GMT-05:00", where the local time is then
        // 12:xx.
        int hourUtc = (int) (System.currentTimeMillis() / 3_600_000L % 24);
        zone = TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - hourUtc));
        TimeZone.setDefault(zone);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    /** Seconds of the local day `days` from today at hh:mm. */
    private long at(int days, int hh, int mm) {
        DateTime day = DateTime.today(zone).plusDays(days);
        // Takes the calendar date that lies days from today in the zone, sets the given clock
        // time, and converts the result to epoch seconds through that zone.
        return new DateTime(day.getYear(), day.getMonth(), day.getDay(), hh, mm, 0, 0).getMilliseconds(zone) / 1000;
    }

    /** A day of this year before yesterday (or, in the first two days of January, one after today). */
    private long earlierThisYear() {
        DateTime today = DateTime.today(zone);
        // On day 1 of the year, 1 January is today, and on day 2 it is yesterday, so neither case
        // gives a date before yesterday. Those two days use 31 December of this year at 08:00
        // instead.
        int month = today.getDayOfYear() > 2 ? 1 : 12;
        return new DateTime(today.getYear(), month, month == 1 ? 1 : 31, 8, 0, 0, 0).getMilliseconds(zone) / 1000;
    }

    @Test
    public void listTimeIsRelativeThenByDay() {
        long now = TimeFormatter.currentSeconds();
        int year = DateTime.today(zone).getYear();
        // earlierThisYear lies after now only when it picked 31 December, so the expected
        // month-day label follows whichever date was chosen.
        String thisYear = earlierThisYear() > now ? "12-31" : "01-01";
        long lastYear = new DateTime(year - 1, 3, 5, 8, 0, 0, 0).getMilliseconds(zone) / 1000;

        // post lists (CommonListItemView, ReplyItemView)
        assertEquals("刚刚", TimeFormatter.format(now - 50));
        // 65 seconds shows 1 minute and 3590 seconds shows 59 (3590 / 60 = 59.8), so minutes are
        // truncated, not rounded. 3 * 3600 + 60 seconds likewise gives 3 hours.
        assertEquals("1分钟前", TimeFormatter.format(now - 65));
        assertEquals("59分钟前", TimeFormatter.format(now - 3590));
        assertEquals("3小时前", TimeFormatter.format(now - 3 * 3600 - 60));
        assertEquals("昨天 23:45", TimeFormatter.format(at(-1, 23, 45)));
        assertEquals(thisYear, TimeFormatter.format(earlierThisYear()));
        // A date in another year carries the year as yyyy-MM-dd; lastYear is 5 March of the
        // previous year at 08:00.
        assertEquals((year - 1) + "-03-05", TimeFormatter.formatCommonDate(lastYear));

        // reply and consultation lists
        assertEquals("09:05", TimeFormatter.formatTime(at(0, 9, 5)));
        // Unlike format, formatTime gives yesterday as the bare 昨天 with no clock time, and today
        // as the clock time alone.
        assertEquals("昨天", TimeFormatter.formatTime(at(-1, 0, 1)));
        assertEquals(thisYear, TimeFormatter.formatTime(earlierThisYear()));
        assertEquals((year - 1) + "-03-05", TimeFormatter.formatTime(lastYear));
    }

    @Test
    public void fullDatesAndPatterns() {
        // Built in the test's zone, which is also the default zone, so the expected strings below
        // match the fields given here: 2024-02-09 07:04:03.
        long t = new DateTime(2024, 2, 9, 7, 4, 3, 0).getMilliseconds(zone) / 1000;
        assertEquals("2024-02-09 07:04", TimeFormatter.formatDate(t));                                    // post detail
        assertEquals("2024-02-09 07:04:03", TimeFormatter.formatDateTime(TimeFormatter.toDateTime(t)));   // tapped
        assertEquals("2024-02-09", TimeFormatter.format("yyyy-MM-dd", t));                                // favourites
        // formatTimestamp takes an int, and seconds for a 2024 date still fit in an int, so the
        // cast loses nothing.
        assertEquals("2024_02_09_07_04_03", TimeUtil.formatTimestamp("yyyy_MM_dd_HH_mm_ss", (int) t));     // recordings
        assertEquals("2024-02-09", TimeFormatter.formatDate(2024, 2, 9));                                  // birthday
    }
}
