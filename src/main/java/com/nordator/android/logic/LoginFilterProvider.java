package com.nordator.android.logic;

import android.text.InputFilter;

/**
 * Filters for a serial field: upper case, at most 10 characters (the DV6 serial length).
 */
public class LoginFilterProvider {

    public static InputFilter[] provideInputFilter() {
        return new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(10)};
    }
}
