/*
 * Tracks when each kind of reminder is next due. No-data reminders escalate through the phases day
 * counts after the last received data, while monthly, quarterly and six-monthly reminders follow
 * fixed schedules from the start time. Callers test an isDue or shouldShow method against the
 * current epoch milliseconds, then advance or reset the matching field.
 */
package com.nordator.android.datastore;

import java.util.Arrays;
import java.util.List;

public class NotificationLog {
    /**
     * Days to wait before the next no-data reminder, indexed by phase. For example, phase 4 waits
     * 11 days.
     */
    public static final List<Integer> phases = Arrays.asList(1, 2, 3, 4, 11, 18, 48, 78);
    public static final long DAYS_PER_MONTH = 30l;
    public static final long SECONDS_PER_HOUR = 60l * 60;
    public static final long HOURS_PER_DAY = 24;
    public static final long MILLIS_PER_SECOND = 1000l;
    /**
     * A day is 86,400,000 ms. A month is taken as 30 days, so a quarter is 90 days and six months
     * is 180 days.
     */
    public static final long MILLIS_PER_DAY = SECONDS_PER_HOUR * HOURS_PER_DAY * MILLIS_PER_SECOND;
    public static final long MILLIS_PER_MONTH = MILLIS_PER_DAY * DAYS_PER_MONTH;
    public static final long MILLIS_PER_QUARTER = MILLIS_PER_MONTH * 3;
    public static final long MILLIS_PER_6_MONTHS = MILLIS_PER_MONTH * 6;

    public int phase;
    public long lastReceivedData;
    public long lastHighLeakPercent;
    public long lastLowUsage;
    public long next3MonthNotification;
    public long next6MonthNotification;
    public long nextMonthlyNotification;
    public long startTimeStamp;

    public NotificationLog() {
    }

    public NotificationLog(NotificationLog original) {
        this.startTimeStamp = original.startTimeStamp;
        this.nextMonthlyNotification = original.nextMonthlyNotification;
        this.next3MonthNotification = original.next3MonthNotification;
        this.next6MonthNotification = original.next6MonthNotification;
        this.lastHighLeakPercent = original.lastHighLeakPercent;
        this.lastLowUsage = original.lastLowUsage;
        this.lastReceivedData = original.lastReceivedData;
        this.phase = original.phase;
    }

    public void init(long now) {
        this.startTimeStamp = now;
        this.nextMonthlyNotification = MILLIS_PER_MONTH + now;
        this.next3MonthNotification = MILLIS_PER_QUARTER + now;
        this.next6MonthNotification = MILLIS_PER_6_MONTHS + now;
        this.lastReceivedData = now;
        this.phase = 0;
    }

    public boolean isDueForNoDataNotification(long now) {
        // The Integer is unboxed and multiplied as a long, so 78 days does not overflow.
        long phaseWaitMillis = phases.get(phase) * MILLIS_PER_DAY;
        return now > lastReceivedData + phaseWaitMillis;
    }

    public void incrementPhase(long now) {
        // Skips each phase whose wait has already passed, stopping at the last index, 7. With data
        // 5 days old and phase 0, the 1, 2, 3 and 4-day waits have all passed, so phase stops at 4
        // (11 days).
        while (isDueForNoDataNotification(now) && phase < phases.size() - 1) {
            phase++;
        }

    }

    public void resetPhase() {
        phase = 0;
    }

    public boolean isDueFor1Month(long now) {
        return now > nextMonthlyNotification;
    }

    public void incrementMonthlyUntilAfterTimestamp(long timestamp) {
        // Adds whole months so the schedule stays aligned to the start, and stops at the first
        // value not below timestamp. For example, start+30d with a timestamp of start+65d becomes
        // start+90d.
        while (nextMonthlyNotification < timestamp) {
            nextMonthlyNotification += MILLIS_PER_MONTH;
        }
    }

    public boolean isDueFor3Month(long now) {
        return now > next3MonthNotification;
    }

    public void increment3MonthUntilAfterTimestamp(long timestamp) {
        while (next3MonthNotification < timestamp) {
            next3MonthNotification += MILLIS_PER_QUARTER;
        }

    }

    public boolean isDueFor6Month(long now) {
        return now > next6MonthNotification;
    }

    public void increment6MonthUntilAfterTimestamp(long timestamp) {
        while (next6MonthNotification < timestamp) {
            next6MonthNotification += MILLIS_PER_6_MONTHS;
        }
    }

    public boolean shouldShowHighLeak(long now) {
        // init does not set lastHighLeakPercent, so for a new log it is 0 and the first check is
        // true.
        return now > lastHighLeakPercent + MILLIS_PER_DAY;
    }

    public boolean shouldShowLowUsage(long now) {
        return now > lastLowUsage + MILLIS_PER_DAY;
    }

}
