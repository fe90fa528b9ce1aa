/*
 * Holds a shared default minimum usage value of 4 as a constant.
 */
package com.nordator.android.logic;

public class Values {

    public static final int DEFAULT_MINIMUM_USAGE = 4;

}
