/*
 * Holds shared integer constants for sync timing: one hour in milliseconds and a sync period in
 * hours.
 */
package com.nordator.android.scheduler;

public class Schedule {
    public static final int SYNC_ERROR_RETRY_DELAY = 1;
    /**
     * 1000 * 60 * 60 is 3,600,000, which fits easily in an int.
     */
    public static final int MILLIS_PER_HOUR = 1000 * 60 * 60;
    public static final int SYNC_PERIOD_HOURS = 2;
}
