/*
 * Registers the device for push messages in two stages, running on an IntentService worker thread.
 * With no registration tag yet, it posts a heartbeat registration with a device ID. The server's
 * reply sets the tag and then runs the Notification Hub step, which later intents run directly.
 * That step registers the FCM token under the tag and caches the registration ID and token in
 * default SharedPreferences, so it re-registers only when the token changes.
 */
package com.nordator.android.notification;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.nordator.android.MainApplication;
import com.nordator.android.api.BasicAuthManager;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.api.model.HeartbeatRegistrationPayload;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.rx.RetryWithTokenFunc;
import com.nordator.android.util.Log2;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.microsoft.windowsazure.messaging.NotificationHub;

import javax.inject.Inject;

import rx.functions.Action1;

public class NotificationHubRegistrationService extends IntentService {

    /**
     * These are static, so they are shared by every instance and last only for the life of the
     * process. registrationTag is null again after a restart.
     */
    public static String regID = null;
    private static String registrationTag = null;

    @Inject
    NordatorApiService api;

    @Inject
    BasicAuthManager auth;

    @Inject
    Datastore datastore;

    @Inject
    HeaderAndKeyManager keyManager;

    public NotificationHubRegistrationService() {
        super("NotificationHubRegistrationService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Gives an ID from 1 to 10000 and never 0, which startForeground rejects; for example, a
        // time ending in 9999 ms gives 10000. Injection must finish here, before any intent is
        // handled.
        int notificationId = (int)(System.currentTimeMillis() % 10000) + 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(notificationId, new Notification.Builder(this).build());
        }

    ((MainApplication)getApplication()).inject(this);
}

        @Override
        protected void onHandleIntent(@Nullable Intent intent){

        if (registrationTag == null) {
            heartbeatRegister();
        } else {
            registerToAzureNH();
        }


        }

        private void heartbeatRegister(){

            // Use the advertising ID, falling back to the Android ID when it is unavailable.
            String deviceId;
            try {
                // This is a blocking call, which is allowed because onHandleIntent runs on a
                // worker thread. Any exception falls back to ANDROID_ID.
                deviceId = AdvertisingIdClient.getAdvertisingIdInfo(this).getId();
            } catch (Exception e) {
                deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            // Create the payload.
            HeartbeatRegistrationPayload payload = new HeartbeatRegistrationPayload(deviceId);

            // Authenticates with the stored serial and last name. RetryWithTokenFunc decides how
            // failed requests are retried.
            api.registerHeartbeat(auth.getAuthStringForCredentials(datastore.getSerial(), datastore.getLastName()), payload)
                    .retryWhen(new RetryWithTokenFunc(api, keyManager))
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String registrationTag) {
                            Log2.i("Heartbeat Register response: " + registrationTag);
                            if (registrationTag != null){
                                // The callback parameter shadows the static field, so the class
                                // name is needed here. A null reply leaves the tag unset, and the
                                // next intent tries the heartbeat again.
                                NotificationHubRegistrationService.registrationTag = registrationTag;
                                registerToAzureNH();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log2.e("Error " + throwable.getMessage(), throwable);
                        }
                    });
        }

    private void registerToAzureNH() {
        String message;
        try {
            FirebaseApp.initializeApp(this);
            String FCM_token = FirebaseInstanceId.getInstance().getToken();
            Log2.d("FCM Registration Token: " + FCM_token);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // A stored ID means this device registered before. The token check below decides
            // whether to register again.
            regID = prefs.getString("registrationID", null);

            if(regID == null) {

                NotificationHub hub = new NotificationHub(NotificationSettings.HubName,
                        NotificationSettings.HubListenConnectionString, this);
                Log2.d("Attempting a new registration with NH using FCM token : " + FCM_token);
                // This is a blocking network call that registers the FCM token under the heartbeat
                // tag.
                regID = hub.register(FCM_token, new String[] { registrationTag }).getRegistrationId();

                message = "New NH Registration Successfully - RegId : " + regID;
                Log2.d(message);

                prefs.edit().putString("registrationID", regID).apply();
                prefs.edit().putString("FCMtoken",FCM_token).apply();
            }

            else if(! prefs.getString("FCMtoken","").equals(FCM_token)){

                // Runs when the stored token differs from the current one, as after a token
                // refresh. A missing stored token reads as "".
                NotificationHub hub = new NotificationHub(NotificationSettings.HubName,
                        NotificationSettings.HubListenConnectionString, this);
                Log2.d("NH Registration refreshing with token : " + FCM_token);
                regID = hub.register(FCM_token, new String[] { registrationTag }).getRegistrationId();


                message = "New NH Registration Successfully - RegId : " + regID;
                Log2.d(message);

                prefs.edit().putString("registrationID", regID).apply();
                prefs.edit().putString("FCMtoken",FCM_token).apply();
            }

            else {

                message = "Previously Registered Successfully - RegId : " + regID;
            }
        } catch (Exception e) {
            // Any failure is only logged; the stored preferences stay unchanged and nothing is
            // retried here.
            Log2.e("Failed to complete registration", e);
            message = "Failed to complete registration";

        }
        Log2.i("registertoAzureNH result: " + message);
    }

}
