package com.example.cxwrysdk.utils;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * Days on which minors may play: Friday, Saturday, Sunday and the public holidays (New Year's Day,
 * Spring Festival eve to its third day, Qingming, Labour Day, Dragon Boat, Mid-Autumn, National
 * Day). Lunar dates come from ChineseCalendar.
 */
public class ChineseCalendarUtils {

    public boolean isHoliday() {
        return isHoliday(Calendar.getInstance());
    }

    static boolean isHoliday(Calendar day) {
        int week = day.get(Calendar.DAY_OF_WEEK);
        // Any Friday to Sunday counts, so the holiday checks below matter only Monday to Thursday.
        if (week == Calendar.FRIDAY || week == Calendar.SATURDAY || week == Calendar.SUNDAY) {
            return true;
        }
        int month = day.get(Calendar.MONTH) + 1;
        int date = day.get(Calendar.DAY_OF_MONTH);
        int y = day.get(Calendar.YEAR) % 100;
        // Qingming falls on April 4 to 6: [Y*0.2422+4.81]-[Y/4] for the 21st century.
        if ((month == 1 && date == 1) || (month == 4 && date == (int) (y * 0.2422 + 4.81) - y / 4)
                || (month == 5 && date <= 2) || (month == 10 && date <= 3)) {
            return true;
        }
        // A leap month gives month 0, so a leap fifth month's fifth day does not match.
        int[] lunar = lunar(day.getTimeInMillis(), day);
        Calendar next = (Calendar) day.clone();
        next.add(Calendar.DAY_OF_MONTH, 1);
        // The day after is lunar 1/1 only on Spring Festival eve, whether the twelfth month has 29
        // or 30 days.
        int[] tomorrow = lunar(next.getTimeInMillis(), day);
        return (lunar[0] == 1 && lunar[1] <= 3) || (lunar[0] == 5 && lunar[1] == 5)
                || (lunar[0] == 8 && lunar[1] == 15) || (tomorrow[0] == 1 && tomorrow[1] == 1);
    }

    /** Lunar month (1-12, 0 for a leap month) and day of the given moment, in day's time zone. */
    private static int[] lunar(long millis, Calendar day) {
        // Uses day's time zone, so the lunar date matches the calendar date the caller asked
        // about.
        ChineseCalendar cc = new ChineseCalendar(android.icu.util.TimeZone.getTimeZone(day.getTimeZone().getID()));
        cc.setTimeInMillis(millis);
        int month = cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? 0 : cc.get(ChineseCalendar.MONTH) + 1;
        return new int[]{month, cc.get(ChineseCalendar.DAY_OF_MONTH)};
    }
}
