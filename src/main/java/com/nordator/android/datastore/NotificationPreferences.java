/*
 * Holds one on/off switch per notification type, saved as JSON by Datastore. All are on by default
 * except noData.
 */
package com.nordator.android.datastore;

public class NotificationPreferences {

    public boolean lowUsage = true;
    public boolean highLeak = true;
    public boolean noData = false;
    public boolean maskReplacement = true;
    public boolean cushionReplacement = true;
    public boolean tubingReplacement = true;
    public boolean waterChamberReplacement = true;
    public boolean smartcode90DayEnter = true;

}
