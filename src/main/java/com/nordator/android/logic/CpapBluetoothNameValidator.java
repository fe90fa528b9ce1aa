/*
 * Case-insensitive substring test, so "MyDV6_01" matches; a null name throws NullPointerException.
 */
package com.nordator.android.logic;

public class CpapBluetoothNameValidator {

    public static final String DV6_MATCH_STRING = "dv6";

    public static boolean isDv6BluetoothName(String bluetoothName) {
       return bluetoothName.toLowerCase().contains(DV6_MATCH_STRING);
    }
}
