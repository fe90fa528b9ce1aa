/*
 * Runs a background sync with a paired CPAP device over Bluetooth and hands the readings to a task
 * queue for upload. Each create reads the stored serial, starts the server sync service, queues
 * two settings requests and searches for the matching paired device. onConnect then handles the
 * found device on a new thread and drives the whole command sequence over one connection. It
 * applies pending settings and reads requested settings, the mode, the smart codes and four
 * indexed record logs through getIndexedData, which keeps a per-log resume index in the datastore.
 * Most steps report and swallow their own errors, so one failed read does not stop the rest.
 */
package com.nordator.android.alarmservice;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.bugsnag.android.Bugsnag;
import com.nordator.android.OxError;
import com.nordator.android.analytics.AnalyticsManager;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.api.model.SettingsToRetrieveResponse;
import com.nordator.android.api.model.SettingsToUpdateResponse;
import com.nordator.android.api.model.UserDevicePayloadAndResponse;
import com.nordator.android.bluetooth.BluetoothConnector;
import com.nordator.android.bluetooth.CpapConnection;
import com.nordator.android.bluetooth.Dv6BluetoothDeviceFinder;
import com.nordator.android.bluetooth.ICpapConnection;
import com.nordator.android.bluetooth.model.CpapTransaction;
import com.nordator.android.database.model.Dv6AutoAdjustStateModel;
import com.nordator.android.database.model.OximetryModel;
import com.nordator.android.database.model.OximetryModel$Table;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.logic.CpapSerialParser;
import com.nordator.android.logic.RolloverHeaderParser;
import com.nordator.android.processingQueue.DataCodeTaskQueue;
import com.nordator.android.processingQueue.SendDataCodeTask;
import com.nordator.android.processingQueue.SyncWithServerService;
import com.nordator.android.util.Log2;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.squareup.tape.ObjectQueue;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.NoSuchElementException;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class AlarmService extends BaseService {

    @Inject
    DataCodeTaskQueue commandQueue;

    @Inject
    Datastore datastore;

    @Inject
    CpapSerialParser parser;

    @Inject
    AnalyticsManager analyticsManager;

    @Inject
    NordatorApiService apiService;

    @Inject
    HeaderAndKeyManager keyManager;

    /**
     * Subscription of the current device search; it is unsubscribed after each connection attempt,
     * which lets onStartCommand run onCreate again.
     */
    private Subscription btSub;
    /**
     * False until the first start command, whose onCreate the system has already run.
     */
    private boolean started;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The system runs onCreate before the first start command. Each later one runs it again:
        // injection, the two settings tasks and a new device search, unless the last search or
        // sync still goes on.
        if (started && (btSub == null || btSub.isUnsubscribed())) onCreate();
        started = true;
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log2.d("STARTING SERVICE");
        checkPeriodicNotifications();
        String serial = datastore.getSerial();
        // Without a stored serial nothing is queued and no device is searched.
        if(serial==null) return;
        // Only models that the parser marks as Bluetooth-enabled are synced.
        if(parser.getModelForSerial(serial).isBluetoothEnabled()) {
            Intent i;
            // From Android O a background app must start services with startForegroundService;
            // earlier versions use startService.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
            {
                i = new Intent(AlarmService.this, SyncWithServerService.class);
                startForegroundService(i);
            }
            else
            {
                i = new Intent(AlarmService.this, SyncWithServerService.class);
                startService(i);
            }

            //do the bluetooth logic.
            commandQueue.add(new SendDataCodeTask("get settings to update", null, 0, new Date().getTime()));
            commandQueue.add(new SendDataCodeTask("get settings to check", null, 0, new Date().getTime()));

            Dv6BluetoothDeviceFinder finder = new Dv6BluetoothDeviceFinder();

            // Results arrive on a new thread, so the blocking socket and command calls in
            // onConnect stay off the main thread.
            btSub = finder.getDv6WithSerial(serial)
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Action1<BluetoothDevice>() {
                        @Override
                        public void call(BluetoothDevice bluetoothDevice) {
                            onConnect(bluetoothDevice);
                        }
                    }, new Action1<Throwable>() {

                        @Override
                        public void call(Throwable throwable) {
                            // Each failure type of the search maps to one reported message; none
                            // of them retries the search.
                            if (throwable instanceof NullPointerException) {
                                Bugsnag.notify(new OxError("This device does not s upport bluetooth"));
                                Log2.d("This device does not support bluetooth");
                            } else if (throwable instanceof IllegalArgumentException) {
                                Bugsnag.notify(new OxError("Please ensure you are paired to only one CPAP device"));
                                Log2.d("Please ensure you are paired to only one CPAP device");
                            } else if (throwable instanceof NoSuchElementException) {
                                Bugsnag.notify(new OxError("No compatible paired CPAP devices found"));
                                Log2.d("No compatible paired CPAP devices found");
                            } else {
                                Bugsnag.notify(new OxError("Strange unknown error at observable service start"));
                            }
                        }
                    });
        }
    }

    private void onConnect(BluetoothDevice device) {

        try {
            // Socket lookup and the raw connect throw the checked exceptions caught below, and
            // such a failure records the last connection as failed.
            BluetoothSocket socket = BluetoothConnector.getSocketForDevice(device);
            Log2.d("attempting to connect to bluetooth socket");
            socket.connect();
            Log2.d("connected to bluetooth socket");
            CpapConnection connection =  new CpapConnection(socket);
            Log2.d("starting transactions");
            // Nothing is sent unless the CpapConnection handshake returns true; the status is set
            // to true before any data is read.
            if(connection.connect()) {
                datastore.setLastConnectionStatus(true);
                try {
                    // The order is fixed: pending settings are written before any settings or logs
                    // are read. Most later steps catch their own errors, so the catch below mainly
                    // sees failures of these first three commands and of the user-device reads and
                    // writes in the indexed steps.
                    connection.sendCommand("Up");
                    connection.sendCommand("Lu");
                    connection.sendCommand("SC");
                    updateSettings(connection);
                    retrieveSettings(connection);
                    getCpapMode(connection);
                    getLastSummaryRecord(connection);
                    getSmartcodeDate(connection);
                    getSummarydata(connection);
                    getOximetryData(connection);
                    getPerformanceData(connection);
                    getUsageData(connection);

                    // Sent only when no step threw out to the catch below.
                    analyticsManager.sendAction("Background", "Data", "Got Updated Data", null, 0L);

                } catch (Exception e) {
                    Bugsnag.notify(new OxError("Error on onConnect, AlarmService, Line 182"));
                    e.printStackTrace();
                    datastore.setLastConnectionStatus(false);
                }
                // Ending the search subscription lets the next start command run onCreate again.
                btSub.unsubscribe();
                connection.close();
            }
        } catch (NoSuchMethodException | IOException | IllegalAccessException | InvocationTargetException e) {
            // The search subscription is ended here too, so a failed connect does not block later
            // restarts.
            btSub.unsubscribe();
            Log2.d("Error connecting via bluetooth.");
            datastore.setLastConnectionStatus(false);
            e.printStackTrace();
        }
    }

    /**
     * Each stored setting has the form "command|pattern": the command is sent and its reply must
     * match the pattern as a regular expression. A pass succeeds only when every reply matches. A
     * failing pass resends the whole list, up to three passes. For example, if the second of two
     * replies never matches, three passes run and false is posted. The outcome is queued and the
     * stored settings are cleared. An exception skips both steps, so the settings stay stored for
     * the next run.
     */
    public void updateSettings(final CpapConnection connection) {
        Log2.d("Preparing to update settings");
        final SettingsToUpdateResponse settingsToUpdate = datastore.getSettingsToChange();
        if (settingsToUpdate == null || settingsToUpdate.settings == null || settingsToUpdate.settings.isEmpty()) return;
        boolean success = false;
        int tries = 1;

        try {
            while (!success && tries <= 3) {

                // reduce starts from true and ANDs every result; map still sends each command even
                // after an earlier mismatch.
                success = Observable.from(settingsToUpdate.settings)
                        .map(new Func1<String, Boolean>() {
                            @Override
                            public Boolean call(String setting) {
                                // A setting without a "|" throws on the second field and ends the
                                // update in the catch below.
                                String[] split = setting.split("\\|");
                                String command = split[0];
                                String expectedResult = split[1];
                                CpapTransaction transaction = connection.sendCommand(command);
                                return transaction.response.matches(expectedResult);
                            }
                        }).reduce(true, new Func2<Boolean, Boolean, Boolean>() {
                            @Override
                            public Boolean call(Boolean a, Boolean b) {
                                return a && b;
                            }
                        }).toBlocking().first();
                tries++;
            }
            if(success) commandQueue.add(new SendDataCodeTask("post whether settings update was successful", true, 0, new Date().getTime()));
            else commandQueue.add(new SendDataCodeTask("post whether settings update was successful", false, 0, new Date().getTime()));
            datastore.setSettingsToChange(null);
        } catch (Exception e) {
            Bugsnag.notify(new OxError("Possible Bluetooth Error -- AlarmService Line 239"));
        }
    }

    /**
     * Sends each requested command in order and resends it up to three more times while the reply
     * is "wf" in any letter case; the last reply is kept even if it is still "wf". Replies are
     * collected as "command=response" in request order and queued as one task, then the stored
     * request is cleared. An exception skips both the queueing and the clear.
     */
    public void retrieveSettings(final CpapConnection connection) {
        final SettingsToRetrieveResponse settingsToRetrieve = datastore.getSettingsToRetrieve();
        if (settingsToRetrieve == null || settingsToRetrieve.isEmpty()) return;
        try {
            List<String> settingsToSend = Observable.from(settingsToRetrieve).map(new Func1<String, String>() {
                @Override
                public String call(String command) {
                    CpapTransaction transaction = connection.sendCommand(command);
                    if (transaction.response.toLowerCase().equals("wf")) transaction = connection.sendCommand(command);
                    if (transaction.response.toLowerCase().equals("wf")) transaction = connection.sendCommand(command);
                    if (transaction.response.toLowerCase().equals("wf")) transaction = connection.sendCommand(command);
                    return transaction.command + "=" + transaction.response;
                }
            }).reduce(new ArrayList<String>(), new Func2<ArrayList<String>, String, ArrayList<String>>() {
                @Override
                public ArrayList<String> call(ArrayList<String> list, String setting) {
                    list.add(setting);
                    return list;
                }
            }).toBlocking().first();

            commandQueue.add(new SendDataCodeTask("post gotten settings", settingsToSend, 0, new Date().getTime()));
            datastore.setSettingsToRetrieve(null);
        } catch (Exception e) {
            Bugsnag.notify(new OxError("Possible Bluetooth Error -- AlarmService Line 274"));
        }
    }


    /**
     * Queues the single reply to "Us=u" as the last summary; on error it reports and queues
     * nothing.
     */
    public void getLastSummaryRecord(final CpapConnection connection) {
        try {
            CpapTransaction transaction = connection.sendCommand("Us=u");
            commandQueue.add(new SendDataCodeTask("last summary", Collections.singletonList(transaction.response), null, new Date().getTime()));
        } catch (Exception e) {
            Bugsnag.notify(new OxError("LastSummaryError -- AlarmService line 284"));
            e.printStackTrace();
        }
    }

    /**
     * A "Mi" reply containing 0 leads to a "Mo" query, and a "Mo" reply containing 1 stores
     * auto-adjust as on; any other "Mi" reply stores it as off. Each run inserts a new row.
     */
    public void getCpapMode(final CpapConnection connection) {
        try {
            CpapTransaction transaction = connection.sendCommand("Mi");
            if (transaction.response.contains("0")) {
                transaction = connection.sendCommand("Mo");
                Dv6AutoAdjustStateModel model = new Dv6AutoAdjustStateModel(transaction.response.contains("1"));
                model.insert();
            } else {
                Dv6AutoAdjustStateModel model = new Dv6AutoAdjustStateModel(false);
                model.insert();
            }
        } catch (Exception e) {
            Bugsnag.notify(new OxError("getCpapMode Error - AlarmService Line 295"));
            e.printStackTrace();
        }
    }

    /**
     * Splits the "SC" reply into its codes and queues the date code, the day code and the whole
     * reply as three tasks. A reply with fewer than six comma fields throws in the constructor, so
     * none of the three is queued.
     */
    public void getSmartcodeDate(final CpapConnection connection) {
        try {
            CpapTransaction transaction = connection.sendCommand("SC");
            SmartCodeCollection codes = new SmartCodeCollection(transaction.response);
            commandQueue.add(new SendDataCodeTask("date code", Collections.singletonList(codes.dateCode), null, new Date().getTime()));
            commandQueue.add(new SendDataCodeTask("day code", Collections.singletonList(codes.dayCode), null, new Date().getTime()));
            commandQueue.add(new SendDataCodeTask("post smartcodes", Collections.singletonList(transaction.response), null, new Date().getTime()));
        } catch (Exception e) {
            Bugsnag.notify(new OxError("GetSmartCodeData Error - AlarmService Line 308"));
            e.printStackTrace();
        }
    }

    public void getSummarydata(CpapConnection connection) {
        UserDevicePayloadAndResponse model = datastore.getUserDevice();
        // Summary data does not reset on rollover, so its resume position is shifted by the
        // header's record index. The result is stored, including -1 after a clear; after a busy
        // reply or an error (-2) the stored index stays.
        int newIndex = getIndexedData(false, connection, model.summaryIndex, "Us", "Us=h", "Us=g", "Us", commandQueue, "Us=c");
        if (newIndex > -2) model.summaryIndex = newIndex;
        datastore.setUserDevice(model);
    }

    /**
     * Always reads from record 0, since -1 is passed as the stored index, and stores the result as
     * the oximetry index even when it is -2.
     */
    public void getOximetryData(CpapConnection connection) {
        UserDevicePayloadAndResponse model = datastore.getUserDevice();
        int newIndex = getIndexedData(true, connection, -1, "Uo", "Uo=h", "Uo=g", "Uo", commandQueue, "Uo=c");
        model.oximetryIndex = newIndex;
        datastore.setUserDevice(model);
        try {
            // -2 means the device was busy or the read failed. Any other result clears the
            // device's oximetry log and deletes rows already marked processed.
            if (newIndex > -2) {
                connection.sendCommand("Uo=c");
                new Delete().from(OximetryModel.class).where(OximetryModel$Table.processed.eq(true)).query();
            }
        } catch (Exception e) {
            Bugsnag.notify(new OxError("GetOximetryData Error - AlarmService lin 332"));
            e.printStackTrace();
        }
    }

    /**
     * After the read, an index above 17900 clears the device's usage log and restarts the index at
     * 0, and a clear that fails is still followed by the reset. For example, 18000 sends "Uu=c"
     * and stores 0. A -1 from a rollover clear is stored as it is.
     */
    public void getUsageData(CpapConnection connection) {
        UserDevicePayloadAndResponse model = datastore.getUserDevice();
        int newIndex = getIndexedData(true, connection, model.usageIndex, "Uu", "Uu=h", "Uu=g", "usage", commandQueue, "Uu=c");
        if (newIndex > 17900) {
            try {
                connection.sendCommand("Uu=c");
            } catch (Exception e) {
                Bugsnag.notify(new OxError("GetUsageData Error - AlarmService line 346"));
                e.printStackTrace();
            }
            newIndex = 0;
        }
        if (newIndex > -2) model.usageIndex = newIndex;
        datastore.setUserDevice(model);
    }

    /**
     * Works like usage, with a limit of 200000 and the "Ul=c" clear.
     */
    public void getPerformanceData(CpapConnection connection) {
        UserDevicePayloadAndResponse model = datastore.getUserDevice();
        int newIndex = getIndexedData(true, connection, model.performanceIndex, "Ul", "Ul=h", "Ul=g", "Ul", commandQueue, "Ul=c");
        if (newIndex > 200000) {
            try {
                connection.sendCommand("Ul=c");
            } catch (Exception e) {
                Bugsnag.notify(new OxError("GetPerformanceData Error - AlarmService line 361"));
                e.printStackTrace();
            }
            newIndex = 0;
        }
        if (newIndex > -2) model.performanceIndex = newIndex;
        datastore.setUserDevice(model);

    }

    /**
     * Reads records after dataStoreIndex up to the device's total, queuing them in batches of 200.
     * Returns the index to resume from, -1 after a rollover clear, or -2 when the device is busy or
     * on any exception.
     */
    public static int getIndexedData(boolean shouldResetOnRollover, ICpapConnection connection, int dataStoreIndex, String totalCommandString, String headerCommandString, String recordCommandBase, String dataCode, ObjectQueue<SendDataCodeTask> queue, String clearString) {
        try {
            // A non-numeric total throws and yields -2. Without a rollover the resume index
            // becomes total-1.
            int totalDo = Integer.parseInt(connection.sendCommand(totalCommandString).response);
            List<String> records = new ArrayList<>();
            int newIndex = totalDo - 1;
            String headerResponse = connection.sendCommand(headerCommandString).response;
            // The busy reply, an exact, case-sensitive match, reads and clears nothing and returns
            // -2, as a failed read does.
            if (headerResponse.equals("WF")) return -2;
            RolloverHeaderParser headerParser = new RolloverHeaderParser(headerResponse);
            long maxRecords = headerParser.getMaxRecords();
            boolean hasRolledOver = headerParser.getDidRollover();
            long recordIndex = headerParser.getRecordIndex();
            int i;
            // When summary data has rolled over, the stored index is shifted back by the header's
            // record index. For example, stored 50 with record index 20 gives 29, and 30 after the
            // increment below.
            if (hasRolledOver && !shouldResetOnRollover) {
                i = (int)(dataStoreIndex-recordIndex-1);
            } else i = dataStoreIndex;
            // Reading starts at the record after the stored one, so stored 5 reads from 6.
            i++;
            // index of the last batch sent, used when the device reports no records
            int lastBatchIndex = newIndex;
            // The loop runs until i equals the total exactly. For example, stored 5 and total 10
            // send the record base with 6 through 9, queue those four records as one task tagged 9
            // and return 9.
            while (i!=totalDo) {
                String command = recordCommandBase + i;
                CpapTransaction transaction = connection.sendCommand(command);
                // A failed transaction adds no record and is not retried.
                if (transaction.didSucceed()) records.add(transaction.response);
                else {
                    if (totalCommandString == "Uo" && totalDo == 12000) break;
                }
                // Each full batch of 200 is queued, tagged with the index of the last record read.
                if (records.size() >=200) {
                    queue.add(new SendDataCodeTask(dataCode, records, i, new Date().getTime()));
                    records.clear();
                    lastBatchIndex = i;
                }
                // wrap around to the start of the device's record buffer
                if (i >= maxRecords) i = 0;
                else i++;
            }
            // A positive total queues the remaining records, possibly an empty list, tagged
            // total-1. A zero total queues nothing and returns the last full batch's index, or -1
            // if no batch was sent.
            if (totalDo > 0) {
                queue.add(new SendDataCodeTask(dataCode, records, totalDo - 1, new Date().getTime()));
            } else {
                newIndex = lastBatchIndex;
            }
            // Any rollover clears the device log and returns -1, whatever was read.
            if (hasRolledOver) {
                connection.sendCommand(clearString);
                return -1;
            }
            return newIndex;

        } catch (Exception e) {
            Bugsnag.notify(new OxError("GetIndexData Error - AlarmService Line 427"));
            e.printStackTrace();
            return -2; //Exception
        }
    }

    /**
     * Binding is not supported; the service runs only through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Empty; onCreate calls it before the serial check.
     */
    public void checkPeriodicNotifications() {
    }
}
