/*
 * Background service that changes the registered device serial on the server. It takes the new
 * serial from the intent and sends it with the stored old serial and last name. A token-refreshing
 * retry wraps the request, and the service blocks until the response arrives. On status 200 it
 * stores the new serial. If the old and new serials map to models that differ in isDv6, it also
 * wipes local device data. Every path ends in exactly one local broadcast that carries a success
 * flag and an error message.
 */
package com.nordator.android.serialchange;

import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.nordator.android.BaseIntentService;
import com.nordator.android.R;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.api.model.ChangeSerialPayload;
import com.nordator.android.api.model.UserDevicePayloadAndResponse;
import com.nordator.android.bluetooth.CpapScanAndPairController;
import com.nordator.android.database.model.DailyStatsModel;
import com.nordator.android.database.model.Dv5SmartcodeModel;
import com.nordator.android.database.model.MinimumUsageModel;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.logic.CpapSerialParser;
import com.nordator.android.rx.RetryWithTokenFunc;
import com.raizlabs.android.dbflow.sql.language.Delete;

import javax.inject.Inject;

import retrofit.client.Response;

public class SerialChangeService extends BaseIntentService {

    public final static String NEW_SERIAL = "new serial";
    public final static String BROADCAST_FILTER = "serial change finish event";
    public final static String BROADCAST_SUCCESS_BOOLEAN = "was successful";
    public final static String BROADCAST_ERROR_MESSAGE = "error message";

    @Inject
    Datastore datastore;

    @Inject
    NordatorApiService api;

    @Inject
    HeaderAndKeyManager keyManager;

    @Inject
    CpapSerialParser parser;

    public SerialChangeService() {
        super("change serial service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The id is the last four digits of the clock plus one, in the range 1 to 10000, as
        // startForeground takes no 0; for example, a clock value ending in 12345 gives 2346.
        int id = (int)(System.currentTimeMillis()%10000) + 1;

        // From Android O on, a service started from the background must promote itself to the
        // foreground soon after starting. Older versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(id, new Notification.Builder(this).build());
        }
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // Without the extra there is no serial to send, so the request fails at once with the
        // invalid-serial message.
        if(!intent.hasExtra(NEW_SERIAL)) {
            onComplete(false, getString(R.string.error_invalid_serial));
            return;
        }

        // The old serial is read before anything is persisted. It is needed both for the request
        // and for the model comparison after success.
        String oldSerial = datastore.getSerial();
        String newSerial = intent.getStringExtra(NEW_SERIAL);

        try {
            // toBlocking().first() waits on the service's worker thread for the first emitted
            // response. If the observable errors, it throws into the catch below.
            Response response = api.changeSerial(new ChangeSerialPayload(oldSerial, newSerial, datastore.getLastName()))
                    .retryWhen(new RetryWithTokenFunc(api, keyManager))
                    .toBlocking().first();
            // Only status 200 counts as success; any other returned status reports the generic
            // error.
            if(response.getStatus() == 200) {
                datastore.persistSerial(newSerial);
                // Persisting comes first, then the model comparison. For example, moving between a
                // serial whose model is DV6 and one whose model is not clears the stored readings
                // and pairing. Two serials of the same family keep the data.
                if(parser.getModelForSerial(oldSerial).isDv6() != parser.getModelForSerial(newSerial).isDv6()) clearData();
                onComplete(true, null);
                return;
            }
            onComplete(false, getString(R.string.error_generic));
        } catch (Exception e) {
            // Any exception in the block lands here, including one thrown after persistSerial. In
            // that case the new serial can already be stored while the broadcast reports a
            // connection error.
            onComplete(false, getString(R.string.error_connection));
        }
    }

    /**
     * Listeners register for BROADCAST_FILTER. On success the error message extra is null.
     */
    public void onComplete(boolean wasSuccessful, String errorMessage) {
        Intent intent = new Intent(BROADCAST_FILTER);
        intent.putExtra(BROADCAST_SUCCESS_BOOLEAN, wasSuccessful);
        intent.putExtra(BROADCAST_ERROR_MESSAGE, errorMessage);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Removes every row from the three reading tables and resets the stored user device to an
     * empty payload. It also clears the saved Bluetooth address, so the next sync has to pair
     * again.
     */
    public void clearData() {
        new Delete().from(Dv5SmartcodeModel.class).query();
        new Delete().from(MinimumUsageModel.class).query();
        new Delete().from(DailyStatsModel.class).query();
        datastore.setUserDevice(new UserDevicePayloadAndResponse());
        CpapScanAndPairController.persistDeviceAddress(getApplicationContext(), null);
    }
}
