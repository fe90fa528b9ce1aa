package com.nordator.android.util;

import android.util.Log;

/**
 * The app's logger: android.util.Log under one tag. Messages may be null (callers pass
 * e.getMessage()), and are then logged as "null".
 */
public class Log2 {
    private static final String TAG = "Nordator";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }
}
