/*
 * Handles broadcasts for the location fence that AwarenessManager registers, and records whether
 * the phone is inside it. On each entry or exit it stores an active flag in shared preferences. It
 * then queues a HEARTBEAT_ACTIVE task carrying that flag and the current time in milliseconds.
 * isActive lets other code read the stored flag.
 */
package com.nordator.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nordator.android.MainApplication;
import com.nordator.android.processingQueue.DataCodeTaskQueue;
import com.nordator.android.processingQueue.SendDataCodeTask;
import com.nordator.android.util.Log2;
import com.google.android.gms.awareness.fence.FenceState;

import java.util.Date;

import javax.inject.Inject;

public class FencesReceiver extends BroadcastReceiver {

    private static final String PREFS = "AWARENESS_MANAGER_PREFS";
    private static final String KEY_ACTIVE = "active";

    @Inject DataCodeTaskQueue commandQueue;

    /**
     * Injection has to come first: commandQueue is filled from the application's object graph and
     * is null until then.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        ((MainApplication)context.getApplicationContext()).inject(this);
        FenceState fenceState = FenceState.extract(intent);
        if (AwarenessManager.FENCE_KEY.equals(fenceState.getFenceKey())) {
            switch (fenceState.getCurrentState()) {
                // An unknown state is only logged; the stored flag and the queue are left
                // unchanged.
                case FenceState.UNKNOWN:
                    Log2.i("Region state unknown!");
                    break;
                case FenceState.TRUE:
                    Log2.i("Entered region!!");
                    setActive(context, true);
                    commandQueue.add(new SendDataCodeTask("HEARTBEAT_ACTIVE",
                            true, 0, new Date().getTime()));
                    break;
                case FenceState.FALSE:
                    Log2.i("Left region!!");
                    setActive(context, false);
                    commandQueue.add(new SendDataCodeTask("HEARTBEAT_ACTIVE",
                            false, 0, new Date().getTime()));
                    break;
            }
        }
    }

    /**
     * Reads the same preferences file and key that setActive writes.
     */
    public static boolean isActive(Context context) {
        // Defaults to true when nothing has been stored yet
        boolean active = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ACTIVE,
                true);
        Log2.i("Is Active: " + active);
        return active;
    }

    private void setActive(Context context, boolean active) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following isActive call already sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_ACTIVE, active)
                .apply();
    }
}
