// Stand-in for the Bugfender SDK's Bugfender: logs to android.util.Log.
package com.bugfender.sdk;

import android.util.Log;

public class Bugfender {

    public static void d(String tag, String text) {
        Log.d(tag, text);
    }

    public static void e(String tag, String text) {
        Log.e(tag, text);
    }

    public static void setDeviceString(String key, String value) {
        Log.i("Bugfender", key + ": " + value);
    }
}
