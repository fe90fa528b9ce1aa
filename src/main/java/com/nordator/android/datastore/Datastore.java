/*
 * Keeps the app's small pieces of persistent state in EncryptedSharedPreferences built over the
 * default SharedPreferences. This covers the device serial, last name, sync and connection status,
 * questionnaire and sharing flags, and notification and settings objects. Primitive values are
 * stored directly, while objects are turned into JSON with the injected Gson on write and parsed
 * back on read. Every write calls commit(), so the value is saved synchronously before the setter
 * returns. Each getter supplies its own result for a missing key.
 */
package com.nordator.android.datastore;

import android.content.Context;
import android.preference.PreferenceManager;

import com.nordator.android.api.model.SettingsToRetrieveResponse;
import com.nordator.android.api.model.SettingsToUpdateResponse;
import com.nordator.android.api.model.UserDevicePayloadAndResponse;
import com.nordator.android.util.Log2;
import com.google.gson.Gson;

import java.util.Date;

public class Datastore {


    /**
     * These are the stored key names. Renaming one leaves the value saved under the old name
     * unread.
     */
    public static final String SERIAL = "serial";
    public static final String LAST_NAME = "last name";
    public static final String LAST_SUMMARY_RECORD = "last summary record";
    public static final String NOTIFICATION_PREFS = "notification prefs";
    public static final String NOTIFICATION_LOG = "notification log";
    public static final String USER_DEVICE = "user device";
    public static final String SETTINGS_TO_QUERY = "settings to query";
    public static final String SETTINGS_TO_CHANGE = "settings to change";
    public static final String LAST_SYNC = "LAST_SYNC";
    public static final String CONNECTION_STATUS = "connection status";
    public static final String FIRST_RUN_TIMESTAMP = "first run timestamp";
    public static final String SHOWED_3RD_DAY_QUESTIONNAIRE = "have you shown the time-based questionnaire";
    public static final String SHARE_DATA = "share data";

    EncryptedSharedPreferences prefs;
    Gson gson;

    public Datastore(Gson gson, Context context) {
        this.gson = gson;
        prefs = new EncryptedSharedPreferences(context, PreferenceManager.getDefaultSharedPreferences(context));
    }

    public void persistSerial(String serial) {
        // Stored upper-cased, so "ab12" is read back as "AB12". A null serial throws
        // NullPointerException here.
        prefs.edit().putString(SERIAL, serial.toUpperCase()).commit();
    }

    public String getSerial() {
        // Null until persistSerial has run.
        return prefs.getString(SERIAL, null);
    }

    public void persistLastName(String lastName) {
        prefs.edit().putString(LAST_NAME, lastName).commit();
    }

    public String getLastName() {
        return prefs.getString(LAST_NAME, null);
    }

    public NotificationPreferences getNotificationPreferences() {
        // With nothing saved, the "{}" default parses into a NotificationPreferences whose fields
        // keep their declared defaults, because Gson builds it through the no-argument
        // constructor.
        String saved = prefs.getString(NOTIFICATION_PREFS, "{}");
        Log2.d("loading preferences\n" + saved);
        return gson.fromJson(saved, NotificationPreferences.class);
    }

    public void setNotificationPrefs(NotificationPreferences prefs) {
        Log2.d("saving new preferences \n" + gson.toJson(prefs));
        // The parameter named prefs shadows the field, so the store is reached through this.prefs.
        this.prefs.edit().putString(NOTIFICATION_PREFS, gson.toJson(prefs)).commit();
    }

    public boolean getShouldShareDataWithPhysician() {
        // Defaults to true when no choice has been saved.
        return prefs.getBoolean(SHARE_DATA, true);
    }

    public void setShouldShareData(boolean shouldShareData) {
        Log2.d("saving new share data preference, shouldShareData: " + shouldShareData);
        this.prefs.edit().putBoolean(SHARE_DATA, shouldShareData).commit();
    }

    public NotificationLog getNotificationLog() {
        String saved = prefs.getString(NOTIFICATION_LOG, null);
        // On the first read, creates a log starting now and saves it at once, so later reads share
        // the same start time and schedule.
        if (saved == null) {
            NotificationLog log = new NotificationLog();
            log.init(System.currentTimeMillis());
            setNotificationLog(log);
            Log2.d("no notification log found, creating immediately");
            return log;
        }
        Log2.d("loading notification log\n" + saved);
        return gson.fromJson(saved, NotificationLog.class);
    }


    public void setNotificationLog(NotificationLog log) {
        Log2.d("saving new log \n" + gson.toJson(log));
        prefs.edit().putString(NOTIFICATION_LOG, gson.toJson(log)).commit();
    }

    public UserDevicePayloadAndResponse getUserDevice() {
        String saved = prefs.getString(USER_DEVICE, null);
        // Unlike the notification log, a default user device is returned but not saved until
        // setUserDevice is called.
        if (saved == null) {
            UserDevicePayloadAndResponse userDevice = new UserDevicePayloadAndResponse();
            Log2.d("no user device data found, creating immediately");
            return userDevice;
        }
        Log2.d("loading user device data\n" + saved);
        return gson.fromJson(saved, UserDevicePayloadAndResponse.class);
    }

    public void setUserDevice(UserDevicePayloadAndResponse userDevice) {
        String json = gson.toJson(userDevice);
        Log2.d("saving new user device data \n" + json);
        prefs.edit().putString(USER_DEVICE, json).commit();
    }


    public void setLastSync(Date date) {
        Log2.i("setLastSync " + date);
        // Stored as epoch milliseconds. A null date throws NullPointerException.
        prefs.edit().putLong(LAST_SYNC, date.getTime()).commit();
    }

    public Date getLastSync() {
        long lastSync = prefs.getLong(LAST_SYNC, -1L);
        // The -1 default, and any stored value of 0 or less, yield null, meaning no sync is
        // recorded.
        if (lastSync > 0) {
            Log2.i("getLastSync " + new Date(lastSync));
            return new Date(lastSync);
        }
        Log2.i("getLastSync " + lastSync);
        return null;
    }

    public boolean getLastConnectionStatus() {
        // False until a status has been saved.
        return prefs.getBoolean(CONNECTION_STATUS, false);
    }

    public void setLastConnectionStatus(boolean connection) {
        prefs.edit().putBoolean(CONNECTION_STATUS, connection).commit();
    }

    public long getFirstRunTimestamp() {
        // Returns Long.MAX_VALUE when never set, a time later than any real clock reading.
        return prefs.getLong(FIRST_RUN_TIMESTAMP, Long.MAX_VALUE);
    }

    public void putFirstRunTimestamp(long timestamp) {
        prefs.edit().putLong(FIRST_RUN_TIMESTAMP, timestamp).commit();
    }

    public boolean getDidShowQuestionnaire() {
        return prefs.getBoolean(SHOWED_3RD_DAY_QUESTIONNAIRE, false);
    }

    public void setShowedQuestionnaire(boolean shown) {
        prefs.edit().putBoolean(SHOWED_3RD_DAY_QUESTIONNAIRE, shown).commit();
    }

    public SettingsToRetrieveResponse getSettingsToRetrieve() {
        String saved = prefs.getString(SETTINGS_TO_QUERY, null);
        // Null tells the caller there are no saved settings to retrieve.
        if (saved == null) {
            Log2.d("no settings to get, returning null");
            return null;
        }
        Log2.d("loading settings to get\n" + saved);
        return gson.fromJson(saved, SettingsToRetrieveResponse.class);
    }

    public void setSettingsToRetrieve(SettingsToRetrieveResponse settings) {
        if (settings != null) {
            String json = gson.toJson(settings);
            Log2.d("saving new settings to get \n" + json);
            prefs.edit().putString(SETTINGS_TO_QUERY, json).commit();
        } else {
            // A null argument writes null under the key instead of JSON, clearing the saved
            // settings.
            prefs.edit().putString(SETTINGS_TO_QUERY, null).commit();
        }
    }

    public SettingsToUpdateResponse getSettingsToChange() {
        String saved = prefs.getString(SETTINGS_TO_CHANGE, null);
        if (saved == null) {
            Log2.d("no settings to change, returning null");
            return null;
        }
        Log2.d("loading settings to change\n" + saved);
        return gson.fromJson(saved, SettingsToUpdateResponse.class);
    }

    public void setSettingsToChange(SettingsToUpdateResponse settings) {
        if (settings != null) {
            String json = gson.toJson(settings);
            Log2.d("saving new settings to change \n" + json);
            prefs.edit().putString(SETTINGS_TO_CHANGE, json).commit();
        } else {
            // Clears the value the same way setSettingsToRetrieve does.
            prefs.edit().putString(SETTINGS_TO_CHANGE, null).commit();
        }
    }
}
