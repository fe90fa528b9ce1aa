package com.nordator.android.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.nordator.android.alarmservice.AlarmService;
import com.nordator.android.util.Log2;

/**
 * Fired by SyncScheduler's repeating alarm; starts the background sync service each time. It is
 * not in the Dagger graph, so it injects nothing.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log2.d("Alarm received");
        Intent service = new Intent(context, AlarmService.class);
        // From API 26 on, a background start needs startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }
}
