/*
 * Android service base that injects the running instance through the application's object graph at
 * creation, before subclass creation code continues.
 */
package com.nordator.android.alarmservice;

import android.app.Service;

import com.nordator.android.MainApplication;
import com.nordator.android.util.Log2;

public abstract class BaseService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        ((MainApplication) getApplication()).inject(this);
        Log2.d("Service starting!" + this.getClass().getName());
    }

    /**
     * Injects any given object through the same application graph.
     */
    public void inject(Object to) {
        ((MainApplication) getApplication()).inject(to);
    }
}
