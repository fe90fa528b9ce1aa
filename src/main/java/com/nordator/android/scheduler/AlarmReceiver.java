package com.nordator.android.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.nordator.android.alarmservice.AlarmService;
import com.nordator.android.sync.CpapSyncService;
import com.nordator.android.util.Log2;

/**
 * Fired by SyncScheduler's repeating alarm. Each time it starts CpapSyncService, whose start command runs the
 * periodic notification check, the half-hourly heartbeat and the BLE reconnect, and AlarmService, the RFCOMM
 * sync. It is not in the Dagger graph, so it injects nothing.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log2.d("Alarm received");
        // From API 26 on, a service started with startForegroundService must call startForeground, as
        // CpapSyncService does; AlarmService does not, and the app's target API 23 lets it start plainly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, CpapSyncService.class));
        } else {
            context.startService(new Intent(context, CpapSyncService.class));
        }
        context.startService(new Intent(context, AlarmService.class));
    }
}
