package com.nordator.android.util;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The one date string format of the app, stored in the database and compared as text in queries,
 * so it is fixed-width and sorts chronologically. It has no zone suffix: getUtcInstance writes UTC
 * wall-clock time, getUnshiftedInstance the default zone's. A new instance per call, because
 * SimpleDateFormat is not thread-safe and callers run on io threads.
 */
public class NordatorDateFormat {
    private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    public static SimpleDateFormat getUtcInstance() {
        SimpleDateFormat format = getUnshiftedInstance();
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static SimpleDateFormat getUnshiftedInstance() {
        return new SimpleDateFormat(PATTERN, Locale.US);
    }
}
