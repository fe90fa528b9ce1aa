// Stand-in for Firebase's FirebaseInstanceId: a random token kept for this install, replaced on refreshToken.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "com.google.firebase.iid";
    private static final String KEY_TOKEN = "token";

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
    }

    /**
     * Makes and saves a random token at once on the first call; the library's getToken can return
     * null while it fetches one in the background.
     */
    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            String token = prefs().getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs().edit().putString(KEY_TOKEN, token).commit();
            }
            return token;
        }
    }

    /**
     * Host side: replaces the token and calls onTokenRefresh on each service of the app that
     * handles com.google.firebase.INSTANCE_ID_EVENT.
     */
    public void refreshToken() throws ReflectiveOperationException {
        synchronized (FirebaseInstanceId.class) {
            prefs().edit().remove(KEY_TOKEN).commit();
            getToken();
        }
        Intent event = new Intent(FirebaseInstanceIdService.ACTION).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(event, 0)) {
            FirebaseInstanceIdService service = (FirebaseInstanceIdService) Class.forName(info.serviceInfo.name).newInstance();
            service.attach(context);
            service.onTokenRefresh();
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
