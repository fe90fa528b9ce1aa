package com.nordator.android.util;

import java.util.Calendar;

/**
 * The Calendar methods return a copy and leave the given calendar as it was. The copy keeps its
 * zone and first day of week.
 */
public class CalendarUtils {

    public static Calendar clone(Calendar calendar) {
        return (Calendar) calendar.clone();
    }

    /**
     * 00:00:00.000 of the same day.
     */
    public static Calendar atBeginningOfDay(Calendar calendar) {
        return atTime(calendar, 0, 0, 0, 0);
    }

    /**
     * 23:59:59.999 of the same day.
     */
    public static Calendar atEndOfDay(Calendar calendar) {
        return atTime(calendar, 23, 59, 59, 999);
    }

    /**
     * Midnight of the latest day on or before this one that is the calendar's first day of week.
     */
    public static Calendar atBeginningOfWeek(Calendar calendar) {
        Calendar result = atBeginningOfDay(calendar);
        result.add(Calendar.DATE, -((result.get(Calendar.DAY_OF_WEEK) - result.getFirstDayOfWeek() + 7) % 7));
        return result;
    }

    public static Calendar atBeginningOfMonth(Calendar calendar) {
        Calendar result = atBeginningOfDay(calendar);
        result.set(Calendar.DAY_OF_MONTH, 1);
        return result;
    }

    public static Calendar atBeginningOfYear(Calendar calendar) {
        Calendar result = atBeginningOfDay(calendar);
        result.set(Calendar.DAY_OF_YEAR, 1);
        return result;
    }

    /**
     * The month as 1..12, not Calendar's 0..11.
     */
    public static int getMonth(Calendar calendar) {
        return calendar.get(Calendar.MONTH) + 1;
    }

    private static Calendar atTime(Calendar calendar, int hour, int minute, int second, int millisecond) {
        Calendar result = clone(calendar);
        result.set(Calendar.HOUR_OF_DAY, hour);
        result.set(Calendar.MINUTE, minute);
        result.set(Calendar.SECOND, second);
        result.set(Calendar.MILLISECOND, millisecond);
        return result;
    }
}
