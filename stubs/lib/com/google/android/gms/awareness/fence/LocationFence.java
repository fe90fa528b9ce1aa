// Stand-in for the Google Awareness API's LocationFence: a circle around a point.
package com.google.android.gms.awareness.fence;

import android.location.Location;

public final class LocationFence {

    /**
     * TRUE while the location is within radiusMeters of the centre. The dwell time is not
     * modelled: the state changes as soon as the location does.
     */
    public static AwarenessFence in(final double latitude, final double longitude, final double radiusMeters,
                                    long dwellTimeMillis) {
        return new AwarenessFence() {
            @Override
            public int stateAt(Location location) {
                if (location == null) return FenceState.UNKNOWN;
                float[] distance = new float[1];
                Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), distance);
                return distance[0] <= radiusMeters ? FenceState.TRUE : FenceState.FALSE;
            }
        };
    }
}
