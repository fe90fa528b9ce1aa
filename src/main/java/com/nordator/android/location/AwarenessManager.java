/*
 * Keeps one GoogleApiClient for the Awareness API and uses it to put a location fence around
 * wherever the phone is right now. registerFenceWithCurrentLocation asks for a one-off location
 * snapshot, and its success callback passes the result to registerFenceWithLocation. That method
 * registers a 100 metre fence under FENCE_KEY, whose state changes are broadcast to
 * FencesReceiver. Both steps do nothing without fine location permission, so callers check
 * hasPermission and, if it is missing, call requestPermission from an Activity first.
 */
package com.nordator.android.location;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.nordator.android.util.Log2;
import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.awareness.fence.AwarenessFence;
import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import com.google.android.gms.awareness.fence.LocationFence;
import com.google.android.gms.awareness.snapshot.LocationResponse;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * This manager is used for registering fences around the users location based on
 * the phone and when they enter or leave, it will be notified and then upload to the
 * smartcode server.
 */
public class AwarenessManager {

    /**
     * The Activity's permission result callback receives this same code, which lets it match the
     * response to this request.
     */
    public static final int ACCESS_FINE_LOCATION_REQUEST_CODE = 4516;

    private static final int BROADCAST_REQUEST_CODE = 3263;

    /**
     * Radius in metres, as LocationFence.in expects.
     */
    private static final int REGION_RADIUS = 100;

    private static final String FENCE_ACTION = "com.nordator.android.location.FenceAction";

    /**
     * Package-private so FencesReceiver can compare against it; that receiver ignores broadcasts
     * carrying any other fence key.
     */
    static final String FENCE_KEY = "MyLocationFence";

    private static AwarenessManager instance;

    /**
     * Creates the instance lazily on first use; only the first call's context builds the client,
     * and contexts passed on later calls are ignored.
     */
    public static AwarenessManager getInstance(Context context) {
        if (instance == null) instance = new AwarenessManager(context);
        return instance;
    }

    private GoogleApiClient client;

    private AwarenessManager(Context context) {
        // Every later call takes its context from this client: the permission check, the snapshot
        // and fence clients, and the broadcast intent.
        client = new GoogleApiClient.Builder(context)
                .addApi(Awareness.API)
                .build();
        client.connect();
    }

    public boolean hasPermission() {
        return ActivityCompat.checkSelfPermission(client.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION},
                ACCESS_FINE_LOCATION_REQUEST_CODE);
    }

    public void registerFenceWithCurrentLocation() {
        try {
            if (hasPermission()) {
                Log2.i("registerFenceWithCurrentLocation");
                // The snapshot arrives asynchronously, and only a success listener is attached, so
                // a failed snapshot registers no fence.
                Awareness.getSnapshotClient(client.getContext()).getLocation()
                        .addOnSuccessListener(new OnSuccessListener<LocationResponse>() {
                            @Override
                            public void onSuccess(LocationResponse locationResponse) {
                                locationResponse.getLocation();
                                Log2.i("Current location result: " + locationResponse.getLocation());
                                // The snapshot can deliver a null location;
                                // registerFenceWithLocation checks for that before doing anything.
                                registerFenceWithLocation(locationResponse.getLocation());
                            }
                        });
            }
        } catch (SecurityException e) {

        }
    }

    private void registerFenceWithLocation(Location location) {
        try {
            // Permission is checked again because this runs later, from the snapshot callback, and
            // it may have been revoked by then.
            if (location != null && hasPermission()) {

                Log2.i("registerFenceWithLocation: " + location);

                Intent intent = new Intent(client.getContext(), FencesReceiver.class);
                // Because the request code is fixed and the explicit intent is identical each
                // time, repeated registrations get a matching PendingIntent aimed at the same
                // receiver.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(client.getContext(),
                        BROADCAST_REQUEST_CODE, intent, 0);

                // The fence is true while the device is inside the circle; the final 0 is the
                // dwell time in milliseconds, so no minimum stay is required.
                AwarenessFence mLocationFence = LocationFence.in(location.getLatitude(),
                        location.getLongitude(), REGION_RADIUS, 0);
                // Runs asynchronously; success or failure is only logged and never reported back
                // to the caller.
                Awareness.getFenceClient(client.getContext()).updateFences(new FenceUpdateRequest.Builder()
                        .addFence(FENCE_KEY, mLocationFence, pendingIntent)
                        .build())
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log2.i("fence registered: ");
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log2.i("fence registeration failed: ");
                            }
                        });
            }
        } catch (SecurityException e) {
        }
    }
}
