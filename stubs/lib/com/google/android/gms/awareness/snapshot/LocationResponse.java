// Stand-in for the Google Awareness API's LocationResponse: the snapshot's location, null when unknown.
package com.google.android.gms.awareness.snapshot;

import android.location.Location;

public class LocationResponse {

    private final Location location;

    public LocationResponse(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
