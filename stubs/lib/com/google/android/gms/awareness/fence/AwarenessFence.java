// Stand-in for the Google Awareness API's AwarenessFence: a condition on the device's location.
package com.google.android.gms.awareness.fence;

import android.location.Location;

public abstract class AwarenessFence {

    /**
     * FenceState.TRUE, FALSE, or UNKNOWN when the location is null.
     */
    public abstract int stateAt(Location location);
}
