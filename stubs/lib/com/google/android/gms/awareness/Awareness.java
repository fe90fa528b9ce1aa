// Stand-in for the Google Awareness API entry point: the snapshot and the fences work on a location the host sets.
package com.google.android.gms.awareness;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.api.Api;

public final class Awareness {

    public static final Api<Void> API = new Api<>();

    static Location location;

    public static SnapshotClient getSnapshotClient(Context context) {
        return new SnapshotClient();
    }

    public static FenceClient getFenceClient(Context context) {
        return new FenceClient(context);
    }

    /**
     * Host side: the device's current location (null: unknown). Fences whose state changes send
     * their PendingIntent.
     */
    public static void setLocation(Location location) {
        Awareness.location = location;
        FenceClient.evaluateAll();
    }
}
