// Stand-in for Firebase's FirebaseInstanceIdService: FirebaseInstanceId.refreshToken calls onTokenRefresh on the app's subclass.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    static final String ACTION = "com.google.firebase.INSTANCE_ID_EVENT";

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sets the base Context directly; on Android the system attaches it when it creates the
     * service.
     */
    void attach(Context context) {
        attachBaseContext(context);
    }
}
