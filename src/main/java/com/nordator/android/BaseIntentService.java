package com.nordator.android;

import android.app.IntentService;

import com.nordator.android.util.Log2;

/**
 * The IntentService twin of alarmservice.BaseService: injects the subclass's fields on create.
 */
public abstract class BaseIntentService extends IntentService {

    public BaseIntentService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((MainApplication) getApplication()).inject(this);
        Log2.d("Service starting!" + this.getClass().getName());
    }
}
