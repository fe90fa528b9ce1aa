/*
 * Runs when Firebase refreshes the instance-ID token; it calls the base handler and logs the
 * event.
 */
package com.nordator.android.notification;

import com.nordator.android.util.Log2;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class InstanceIdService extends FirebaseInstanceIdService {


    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        Log2.d("FirebaseInstanceIdService - onTokenRefresh");
    }

}
