package com.nordator.android.analytics;

import android.app.Application;

import com.nordator.android.util.Log2;

/**
 * Records screen views and user actions. There is no analytics service, so they go to the log.
 */
public class AnalyticsManager {

    public AnalyticsManager(Application application) {
    }

    public void sendScreenView(String screenName) {
        Log2.i("screen view: " + screenName);
    }

    public void sendAction(String screenName, String category, String action, String label) {
        Log2.i("action: " + screenName + " / " + category + " / " + action + " / " + label);
    }

    public void sendAction(String screenName, String category, String action, String label, long value) {
        Log2.i("action: " + screenName + " / " + category + " / " + action + " / " + label + " = " + value);
    }
}
