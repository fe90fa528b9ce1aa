/*
 * Splits a comma-separated smart code reply into the day code (field 0), compliance code (field 4)
 * and date code (field 5); a reply with fewer than six fields throws.
 */
package com.nordator.android.alarmservice;

public class SmartCodeCollection {
    public String dayCode;
    public String dateCode;
    public String complianceCode;

    public SmartCodeCollection(String smartCodes) {
        String[] values = smartCodes.split(",");
        dayCode = values[0];
        complianceCode = values[4];
        dateCode = values[5];
    }
}
