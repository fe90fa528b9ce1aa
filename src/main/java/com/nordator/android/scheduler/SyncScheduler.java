/*
 * Schedules a repeating alarm that broadcasts to AlarmReceiver. The first broadcast comes one
 * minute from now, and later ones follow every minute after that. Each call to start builds the
 * same PendingIntent, so a repeat call replaces the scheduled alarm rather than adding a second
 * one.
 */
package com.nordator.android.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.nordator.android.util.Log2;

import java.util.Calendar;

public class SyncScheduler {

    private Context context;

    private static final long ONE_MINUTE = 1000 * 60;

    public SyncScheduler(Context context) {
        this.context = context;
    }

    public void start() {
        Log2.d("Start scheduler");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.MINUTE, 1);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // RTC_WAKEUP counts in wall-clock time and wakes the device. On newer Android releases,
        // repeating alarms are inexact, so the one-minute spacing is approximate.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), ONE_MINUTE, alarmIntent);

        Log2.d("Alarm set!");
    }

}
