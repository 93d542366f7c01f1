/*
 * Checks ChineseCalendarUtils.isHoliday against tables of dates that must and must not count as
 * play days. The tables cover weekend days, fixed solar holidays, Qingming and lunar festivals.
 * Each date is built at noon in the Shanghai time zone.
 */
package com.example.cxwrysdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

/** The days minors may play on: Friday to Sunday and the public holidays, solar and lunar. */
@RunWith(RobolectricTestRunner.class)
public class ChineseCalendarUtilsTest {

    /**
     * clear() removes the current time's fields first; the month is shifted to Calendar's
     * zero-based form, so 3 becomes 2, and noon keeps the date clear of any day boundary.
     */
    private static boolean holiday(int y, int m, int d) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        c.clear();
        c.set(y, m - 1, d, 12, 0);
        return ChineseCalendarUtils.isHoliday(c);
    }

    @Test
    public void weekendsAndPublicHolidays() {
        // The yes cases cover each rule: three consecutive weekend days, fixed solar holidays,
        // Qingming, and lunar days from the new year's eve to the third, the fifth of the fifth
        // month and the fifteenth of the eighth.
        int[][] yes = {{2026, 3, 13}, {2026, 3, 14}, {2026, 3, 15}, // Fri, Sat, Sun
                {2026, 1, 1}, {2024, 4, 4}, {2025, 5, 1}, {2025, 10, 1}, {2025, 10, 3}, // solar, Qingming
                {2026, 2, 16}, {2026, 2, 17}, {2026, 2, 19}, {2024, 6, 10}, {2025, 10, 6}}; // lunar: eve..3rd, 5/5, 8/15
        // The no cases sit right beside the yes ones: the day before the weekend run, the eve of a
        // solar holiday, the day before Qingming, and days just past holiday spans.
        int[][] no = {{2026, 3, 12}, {2025, 12, 31}, {2024, 4, 3}, {2025, 5, 6}, {2025, 10, 8}, {2026, 2, 24}, {2025, 10, 7}};
        // The assertion message names the failing date, so one bad entry is identified without
        // stopping at a bare boolean.
        for (int[] d : yes) assertEquals(d[0] + "-" + d[1] + "-" + d[2], true, holiday(d[0], d[1], d[2]));
        for (int[] d : no) assertEquals(d[0] + "-" + d[1] + "-" + d[2], false, holiday(d[0], d[1], d[2]));
    }
}
