/*
 * Builds a NotificationLog with a start time stamp of 10 and its three next-notification times at
 * 0. It also builds a NotificationPreferences with all seven shown flags set true. It then
 * finishes inside onCreate without setting a layout, so nothing is shown.
 */
package com.nordator.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nordator.android.datastore.NotificationLog;
import com.nordator.android.datastore.NotificationPreferences;

public class TestNotificationsActivity extends FragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NotificationLog log = new NotificationLog();
        log.startTimeStamp = 10;
        log.next3MonthNotification = 0;
        log.nextMonthlyNotification = 0;
        log.next6MonthNotification = 0;

        NotificationPreferences prefs = new NotificationPreferences();
        prefs.smartcode90DayEnter = true;
        prefs.maskReplacement = true;
        prefs.tubingReplacement = true;
        prefs.cushionReplacement = true;
        prefs.highLeak = true;
        prefs.lowUsage = true;
        prefs.waterChamberReplacement = true;

        finish();
    }
}
