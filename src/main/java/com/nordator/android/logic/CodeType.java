/*
 * Plain int tags, 0 to 3, for the one-day, 7-day, 30-day and 90-day variants.
 */
package com.nordator.android.logic;

public class CodeType {
    public static final int TYPE_DAY = 0;
    public static final int TYPE_7_DAY = 1;
    public static final int TYPE_30_DAY = 2;
    public static final int TYPE_90_DAY = 3;
}
