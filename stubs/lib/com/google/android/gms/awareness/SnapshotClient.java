// Stand-in for the Google Awareness API's SnapshotClient: the location set through Awareness.setLocation.
package com.google.android.gms.awareness;

import com.google.android.gms.awareness.snapshot.LocationResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SnapshotClient {

    public Task<LocationResponse> getLocation() {
        return Tasks.forResult(new LocationResponse(Awareness.location));
    }
}
