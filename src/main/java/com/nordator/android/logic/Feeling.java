/*
 * Int values 0 to 4, the same range that HowAreYouFeelingListener.onItemSelected receives.
 */
package com.nordator.android.logic;

public class Feeling {
    public static final int AWFUL = 0;
    public static final int BAD = 1;
    public static final int OKAY = 2;
    public static final int GOOD = 3;
    public static final int GREAT = 4;
}
