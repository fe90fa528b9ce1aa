package com.nordator.android.util;

public class NumberUtils {

    /**
     * The trimmed value as an int, or defaultValue when it is null or not a number.
     */
    public static int parseInt(String value, int defaultValue) {
        if (value == null) return defaultValue;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
