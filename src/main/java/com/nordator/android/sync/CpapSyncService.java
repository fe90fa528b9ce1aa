/*
 * Runs a long-lived service that, when Bluetooth is on and a paired CPAP device exists, opens a
 * CpapCommunicationController and queues serial commands on it, then hands the replies to
 * DataCodeTaskQueue as SendDataCodeTask entries. Start commands add heartbeat tasks at most once
 * per half hour, tracked through a stored timestamp. Bluetooth state broadcasts and pairing
 * broadcasts tear down and reopen the controller. When the controller reports ready, the service
 * writes pending settings with retries, reads requested settings, mode, last summary and smart
 * code, then pulls summary, oximetry, performance and usage records in batches of up to 240.
 * Record counters and code buffers are shared by nested callbacks, and the usage batch's
 * acknowledgment triggers the next round until all four counters reach zero.
 */
package com.nordator.android.sync;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.nordator.android.activity.NordatorNotificationManager;
import com.nordator.android.alarmservice.BaseService;
import com.nordator.android.alarmservice.SmartCodeCollection;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.api.auth.AuthorizationHeaderBuilder;
import com.nordator.android.api.model.SettingsToRetrieveResponse;
import com.nordator.android.api.model.SettingsToUpdateResponse;
import com.nordator.android.api.model.UserDevicePayloadAndResponse;
import com.nordator.android.bluetooth.BtUtils;
import com.nordator.android.bluetooth.CpapScanAndPairController;
import com.nordator.android.database.model.Dv6AutoAdjustStateModel;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.datastore.NotificationLog;
import com.nordator.android.location.AwarenessManager;
import com.nordator.android.location.FencesReceiver;
import com.nordator.android.logic.CpapSerialParser;
import com.nordator.android.processingQueue.DataCodeTaskQueue;
import com.nordator.android.processingQueue.SendDataCodeTask;
import com.nordator.android.processingQueue.SyncWithServerService;
import com.nordator.android.util.Log2;
import com.nordator.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The controller calls back into onReady, onDisconnect and onDone, and these three methods drive
 * each sync session.
 */
public class CpapSyncService extends BaseService implements CpapCommunicationController.CpapCommunicationCallback{

    /**
     * Caps how many records of one type are read per round, and is also the size at which a code
     * buffer is sent before the batch's last record arrives.
     */
    private static final int BATCH_SIZE = 240;
    /**
     * The value is in seconds, because moreThan30Min compares it with differences of epoch
     * seconds.
     */
    private static final int HALF_HOUR = 1800;

    @Inject
    Datastore datastore;
    @Inject
    DataCodeTaskQueue commandQueue;
    @Inject
    NordatorApiService apiService;
    @Inject
    HeaderAndKeyManager keyManager;
    @Inject
    CpapSerialParser cpapSerialParser;

    /**
     * Stays null whenever no session is open; queueCommand drops commands while it is null.
     */
    private CpapCommunicationController communicationController;

    /**
     * Holds record codes per type; the add*Code methods create these lists on first use and
     * cleanup discards them at each new session.
     */
    private List<String> summaryCodes;
    private List<String> oximetryCodes;
    private List<String> performanceCodes;
    private List<String> usageCodes;

    /**
     * Counts unread records left on the device after the current round; -1 means not yet reported,
     * and only all four at 0 ends the loop in fetchNextBatchOfData.
     */
    private int numberOfRemainingSummaryRecords;
    private int numberOfRemainingOximetryRecords;
    private int numberOfRemainingPerformanceRecords;
    private int numberOfRemainingUsageRecords;

    /**
     * Set only while a settings update or retrieval is in progress; the closing marker tasks set
     * them back to null.
     */
    private RetrieveSettingsCallback retrieveSettingsCallback;
    private UpdateSettingsCallback updateSettingsCallback;

    /**
     * Becomes true only when a round finds no data left; onDisconnect stores it as the last
     * connection status and resets it.
     */
    private boolean syncCompleted;

    @Override
    public void onCreate() {
        super.onCreate();
        Log2.i("Sync service started");
        // Notification id taken from the clock plus one, as startForeground takes no 0, always in
        // 1..10000. For example, a time ending in 12345 ms gives 2346.
        int id = (int)(System.currentTimeMillis() % 10000) + 1;
        // On Android O and later, a service started with startForegroundService must call
        // startForeground soon after starting, hence the empty notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startForeground(id, new Notification.Builder(this).build());
        }

        // Both receivers are unregistered in onDestroy; the pairing broadcast arrives through
        // LocalBroadcastManager, so only this app's broadcasts reach it.
        this.registerReceiver(bluetoothStateChangeReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(newDevicePairedReceiver,
                        new IntentFilter("com.nordator.android.bluetooth.ACTION_DEVICE_PAIRED"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log2.i("Sync service received start command");
        // Time-based notifications are checked on every start command, independent of the
        // half-hour throttle below.
        checkPeriodicNotifications();

        // moreThan30Min also stores the current time when it returns true, so heartbeats are
        // queued at most once per half-hour window.
        boolean moreThan30MinNow = moreThan30Min();
        if (moreThan30MinNow) {
            commandQueue.add(new SendDataCodeTask("HEARTBEAT_PULSE", FencesReceiver.isActive(this), 0, new Date().getTime()));
            commandQueue.add(new SendDataCodeTask("HEARTBEAT_ACTIVE", FencesReceiver.isActive(this), 0, new Date().getTime()));

            // When a heartbeat is due and Bluetooth is on but the device is not connected, any
            // existing controller is closed and a new session is started.
            boolean isConnected = communicationController != null && communicationController.isConnected();
            if (BtUtils.isBluetoothOn() && !isConnected) {
                if (communicationController != null) {
                    stop();
                }
                start();
            }
        }
        // Opens a session on any start command when none exists and Bluetooth is on, for example
        // on the very first start.
        if (communicationController == null && BtUtils.isBluetoothOn()) {
            start();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Returns true when at least 1800 seconds have passed since the stored "LastPulseTime" (epoch
     * seconds, default 0, so the first call is true), storing now as the new value. For example,
     * last 1000 and now 2799 give a diff of 1799 and false; now 2800 gives true.
     */
    private boolean moreThan30Min () {
        SharedPreferences pref = this.getSharedPreferences("MoreThan30Min", MODE_PRIVATE);
        long now = System.currentTimeMillis() / 1000;
        long lastTime = pref.getLong("LastPulseTime", 0);
        long diff = now - lastTime;
        Log2.i("Now = " + now + " LastPulseTime = " + lastTime + " diff = " + diff + " half hour = " + HALF_HOUR);
        if (diff >= HALF_HOUR) {
            pref.edit().putLong("LastPulseTime", now).apply();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log2.i("Sync service - on destroy");
        this.unregisterReceiver(bluetoothStateChangeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newDevicePairedReceiver);
        // Closing the controller last ensures no device session outlives the service.
        stop();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service does not support binding, so it returns no binder.
        return null;
    }

    private final BroadcastReceiver bluetoothStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra yields -1, which matches neither state; intermediate states such
                // as turning on or off are ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (BluetoothAdapter.STATE_OFF == state) {
                    stop();
                } else if (BluetoothAdapter.STATE_ON == state) {
                    start();
                }
            }
        }
    };

    private final BroadcastReceiver newDevicePairedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log2.i("received new device paired broadcast");
            String action = intent.getAction();
            if ("com.nordator.android.bluetooth.ACTION_DEVICE_PAIRED".equals(action)) {
                // The restart lets start look up the newly paired device through getPairedDevice.
                stop();
                start();
            }
        }
    };

    /**
     * Launches SyncWithServerService and queues two server-side settings requests. It opens a
     * controller only if a paired device exists; without one, device commands are dropped by
     * queueCommand. The session really begins later, when the controller calls onReady.
     */
    private void start() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startForegroundService(new Intent(this, SyncWithServerService.class));
        } else {
            startService(new Intent(this, SyncWithServerService.class));
        }

        commandQueue.add(new SendDataCodeTask("get settings to update", null, 0,
                new Date().getTime()));
        commandQueue.add(new SendDataCodeTask("get settings to check", null, 0,
                new Date().getTime()));

        BluetoothDevice connectedDevice = CpapScanAndPairController
                .getPairedDevice(this.getApplicationContext());
        if (connectedDevice != null) {
            communicationController = new CpapCommunicationController(getApplicationContext(), connectedDevice);
            communicationController.setCpapCommunicationCallback(this);
            communicationController.connect();
        }
    }

    private void stop() {
        if (communicationController != null) {
            // Does nothing when no controller exists, so it can be called before start or twice in
            // a row.
            communicationController.clean();
            communicationController = null;
        }
    }

    /**
     * Builds a notification manager from the stored serial, last name, log and preferences, lets
     * it show time-based notifications for the current time, and stores the log it returns so
     * shown notifications are remembered.
     */
    public void checkPeriodicNotifications() {
        NotificationLog log = datastore.getNotificationLog();
        NordatorNotificationManager notificationManager = new NordatorNotificationManager(
                apiService,
                AuthorizationHeaderBuilder.getAuthorizationHeader(datastore.getSerial(), datastore.getLastName()),
                keyManager,
                log,
                datastore.getNotificationPreferences(),
                this,
                cpapSerialParser.getModelForSerial(datastore.getSerial()).isDv5x());

        NotificationLog result = notificationManager.showTimeNotificationsAndUpdateLog(new Date().getTime());
        datastore.setNotificationLog(result);
    }

    @Override
    public void onReady() {
        // Leftover buffers from an interrupted session are dropped so their codes do not get sent
        // with this session's batches.
        cleanup();
        syncCompleted = false;
        // register new location fence
        AwarenessManager.getInstance(this).registerFenceWithCurrentLocation();
        // The steps are queued in this order: serial number "Sn", settings writes, settings reads,
        // mode, last summary, smart code and record batches. Follow-up commands that callbacks
        // create are queued behind whatever is already waiting.
        queueCommand("Sn");
        updateSettings();
        retrieveSettings();
        getCpapMode();
        getLastSummaryRecord();
        getSmartcodeDate();
        // Counters go back to -1 so the all-zero check cannot end the session before any counts
        // have been read.
        resetNumberOfRemainingRecords();
        fetchNextBatchOfData();
    }

    @Override
    public void onDisconnect() {
        // Records whether this session read every record, together with the time of the
        // disconnect.
        datastore.setLastConnectionStatus(syncCompleted);
        datastore.setLastSync(new Date());
        syncCompleted = false;
    }

    @Override
    public void onDone() {
        NordatorNotificationManager notificationManager = new NordatorNotificationManager(
                apiService,
                AuthorizationHeaderBuilder.getAuthorizationHeader(datastore.getSerial(), datastore.getLastName()),
                keyManager,
                datastore.getNotificationLog(),
                datastore.getNotificationPreferences(),
                this,
                cpapSerialParser.getModelForSerial(datastore.getSerial()).isDv5x());

        // Does the same no-data notification step that fetchNextBatchOfData runs when records run
        // out.
        NotificationLog result = notificationManager.showNoDataNotificationsAndUpdateLog(false);
        datastore.setNotificationLog(result);
    }

    private void updateSettings() {
        SettingsToUpdateResponse settings = datastore.getSettingsToChange();
        // Returns without creating a callback when nothing is pending; otherwise a fresh
        // UpdateSettingsCallback starts at try 0.
        if (settings == null || settings.settings == null || settings.settings.isEmpty()) {
            return;
        }

        updateSettingsCallback = new UpdateSettingsCallback();
        updateSettings(settings.settings);
    }

    /**
     * Each pass queues every setting with the shared callback, then a null-command marker. The
     * marker's callback retries the whole list after a failure while tries remain; otherwise it
     * forces tryIndex to MAX_TRIES so the recursive call posts the outcome. Example: fail on
     * passes 1 and 2 and succeed on 3, and true is posted after three passes.
     */
    private void updateSettings(@NonNull final List<String> settings) {
        if (!updateSettingsCallback.doneTrying()) {
            for (String setting : settings) {
                // Each setting has the form "command|value". The pipe is escaped because split
                // takes a regex, and the value is what the device must echo back.
                String[] tokens = setting.split("\\|");
                String cmd = tokens[0];
                String val = tokens[1];
                updateSettingsCallback.addCmdVal(cmd, val);
                queueCommand(cmd, updateSettingsCallback);
            }
            // Queued after the settings, this task with no command marks the end of a pass.
            queueCommand(null, new CpapCommunicationTask.OnTaskResultCallback() {
                @Override
                public void onDone(String cmd, String resp) {
                    if (!updateSettingsCallback.isSuccessful() && !updateSettingsCallback.doneTrying()) {
                        updateSettingsCallback.nextTry();
                    } else {
                        updateSettingsCallback.tryIndex = UpdateSettingsCallback.MAX_TRIES;
                    }
                    updateSettings(settings);
                }
            });
        } else {
            // Pending settings are cleared only after success, so a failed update is tried again
            // at the next session.
            if (updateSettingsCallback.isSuccessful()) {
                commandQueue.add(new SendDataCodeTask("post whether settings update was successful", true, 0,
                        new Date().getTime()));
                datastore.setSettingsToChange(null);
            } else {
                commandQueue.add(new SendDataCodeTask("post whether settings update was successful", false, 0,
                        new Date().getTime()));
            }
            // Clearing the callback lets the next session's updateSettings start from try 0.
            updateSettingsCallback = null;
        }
    }

    private void retrieveSettings() {
        SettingsToRetrieveResponse res = datastore.getSettingsToRetrieve();
        // Returns without creating a callback when nothing is to be read.
        if (res == null || res.isEmpty()) {
            return;
        }

        retrieveSettingsCallback = new RetrieveSettingsCallback();
        for (String cmd : res) {
            queueCommand(cmd, retrieveSettingsCallback);
        }
        // Retries go to the front of the queue, so they run before this closing marker. The marker
        // then posts every "cmd=resp" line and clears the request, even for commands that ended
        // with "wf".
        queueCommand(null, new CpapCommunicationTask.OnTaskResultCallback() {
            @Override
            public void onDone(String cmd, String resp) {
                commandQueue.add(new SendDataCodeTask("post gotten settings", retrieveSettingsCallback.responseList, 0,
                        new Date().getTime()));
                datastore.setSettingsToRetrieve(null);
                retrieveSettingsCallback = null;
            }
        });
    }

    private void getCpapMode() {
        // When the "Mi" reply contains "0", a follow-up "Mo" is queued, and auto-adjust is stored
        // as true when Mo's reply contains "1". Any other Mi reply stores false.
        queueCommand("Mi", new CpapCommunicationTask.OnTaskResultCallback() {
            @Override
            public void onDone(String cmd, String resp) {
                if (resp.contains("0")) {
                    queueCommand("Mo", new CpapCommunicationTask.OnTaskResultCallback() {
                        @Override
                        public void onDone(String cmd, String resp) {
                            if (resp != null) {
                                Dv6AutoAdjustStateModel autoAdjustState = new Dv6AutoAdjustStateModel(resp.contains("1"));
                                autoAdjustState.insert();
                            }
                        }
                    });
                } else {
                    Dv6AutoAdjustStateModel autoAdjustState = new Dv6AutoAdjustStateModel(false);
                    autoAdjustState.insert();
                }
            }
        });
    }


    private void getLastSummaryRecord() {
        // Posts the raw "Us=u" reply as the "last summary" code, with a null index.
        queueCommand("Us=u", new CpapCommunicationTask.OnTaskResultCallback() {
            @Override
            public void onDone(String cmd, String resp) {
                commandQueue.add(new SendDataCodeTask("last summary",
                        Collections.singletonList(resp), null, new Date().getTime()));
            }
        });
    }

    private void getSmartcodeDate() {
        queueCommand("SC", new CpapCommunicationTask.OnTaskResultCallback() {
            @Override
            public void onDone(String cmd, String resp) {
                try {
                    // The parse runs before any task is added, so a malformed reply posts none of
                    // the three codes.
                    SmartCodeCollection smartCodeCollection = new SmartCodeCollection(resp);
                    commandQueue.add(new SendDataCodeTask("date code", Collections.singletonList(smartCodeCollection.dateCode), null, new Date().getTime()));
                    commandQueue.add(new SendDataCodeTask("day code", Collections.singletonList(smartCodeCollection.dayCode), null, new Date().getTime()));
                    commandQueue.add(new SendDataCodeTask("post smartcodes", Collections.singletonList(resp), null, new Date().getTime()));
                } catch (Exception e) {
                    // malformed smartcode string. bail.
                }
            }
        });
    }

    private void resetNumberOfRemainingRecords() {
        // -1 marks a type as not yet reported, which keeps the all-zero test in
        // fetchNextBatchOfData false.
        numberOfRemainingSummaryRecords = -1;
        numberOfRemainingOximetryRecords = -1;
        numberOfRemainingPerformanceRecords = -1;
        numberOfRemainingUsageRecords = -1;
    }

    private void updateNumberOfRemainingRecords(String prefix, int value) {
        // Prefixes other than the four record types leave every counter unchanged.
        switch (prefix) {
            case "Us":
                numberOfRemainingSummaryRecords = value;
                break;
            case "Uo":
                numberOfRemainingOximetryRecords = value;
                break;
            case "Ul":
                numberOfRemainingPerformanceRecords = value;
                break;
            case "Uu":
                numberOfRemainingUsageRecords = value;
                break;
            default:
                break;
        }
    }

    /**
     * Runs once from onReady and again each time a usage batch is acknowledged. When all four
     * counters are 0, it sends "BT=u1", shows no-data notifications and marks the sync completed.
     * Otherwise it queues one batch request per type, so a counter still at -1 keeps the loop
     * going.
     */
    private void fetchNextBatchOfData() {
        Log2.i("fetch next batch of data: "+numberOfRemainingSummaryRecords+" " +numberOfRemainingOximetryRecords+" "+numberOfRemainingPerformanceRecords +" "+numberOfRemainingUsageRecords );
        boolean noDataRemaining = false;
        if (numberOfRemainingSummaryRecords == 0 &&
                numberOfRemainingOximetryRecords == 0 &&
                numberOfRemainingPerformanceRecords == 0 &&
                numberOfRemainingUsageRecords == 0) {
            noDataRemaining = true;
        }
        else {
            getSummaryData();
            getOximetryData();
            getPerformanceData();
            getUsageData();
        }

        if (noDataRemaining) {
            queueCommand("BT=u1");
            NordatorNotificationManager notificationManager = new NordatorNotificationManager(
                    apiService,
                    AuthorizationHeaderBuilder.getAuthorizationHeader(datastore.getSerial(), datastore.getLastName()),
                    keyManager,
                    datastore.getNotificationLog(),
                    datastore.getNotificationPreferences(),
                    this,
                    cpapSerialParser.getModelForSerial(datastore.getSerial()).isDv5x());

            NotificationLog result = notificationManager.showNoDataNotificationsAndUpdateLog(false);
            datastore.setNotificationLog(result);
            syncCompleted = true;
        }
    }

    private void getSummaryData() {
        // Summary, oximetry and performance use their prefix as the code type and never start
        // another round.
        getIndexedData("Us", "Us", false);
    }

    private void getOximetryData() {
        getIndexedData("Uo", "Uo", false);
    }

    private void getPerformanceData() {
        getIndexedData("Ul", "Ul", false);
    }

    private void getUsageData() {
        // Usage maps to code type "usage" and passes true, so its acknowledgment, queued last,
        // starts the next round.
        getIndexedData("Uu", "usage", true);
    }

    /**
     * Uses a three-step exchange. The bare prefix returns records written, "=n" returns the unread
     * count, then up to BATCH_SIZE "=g<index>" reads run from the oldest unread index, and
     * "=nd<count>" reports how many were read. A "wf" reply to either count ends the chain for
     * that type.
     */
    private void getIndexedData(String commandType, final String codeType, final boolean getNextBatch) {
        final String getNumberOfRecordsCommand = commandType+"=n";
        final String getRecordAtIndexPrefix = commandType+"=g";
        final String setNumberOfReadRecordsPrefix = commandType+"=nd";


        queueCommand(commandType, new CpapCommunicationTask.OnTaskResultCallback() {
            public void onDone(String command, String response) {
                if (!"wf".equalsIgnoreCase(response)) {
                    final int numberOfRecordsWritten = NumberUtils.parseInt(response, 0);

                    queueCommand(getNumberOfRecordsCommand, new CpapCommunicationTask.OnTaskResultCallback() {
                        public void onDone(String command, String response) {
                            if (!"wf".equalsIgnoreCase(response)) {
                                int numberOfUnreadRecords = NumberUtils.parseInt(response, 0);

                                // usage records: count one extra record while fewer than all written records are unread
                                boolean extraUsageRecord = "Uu".equalsIgnoreCase(commandType) && numberOfUnreadRecords > 0 && numberOfUnreadRecords < numberOfRecordsWritten;
                                if(extraUsageRecord) {
                                    numberOfUnreadRecords++;
                                }

                                int numberOfCommandsQueued = 0;
                                // With no unread records, or more unread than written, nothing is
                                // read, yet "=nd0" is still sent, so the usage chain still reaches
                                // its acknowledgment.
                                if (numberOfUnreadRecords > 0 && numberOfRecordsWritten >= numberOfUnreadRecords) {

                                    // Example: 1000 written and 300 unread give start 700, max 940
                                    // and final min(1000, 940) = 940, so indexes 700..939 are
                                    // read.
                                    int startIndex = numberOfRecordsWritten - numberOfUnreadRecords;
                                    int maxIndex = startIndex + BATCH_SIZE;

                                    int finalIndex = Math.min(numberOfRecordsWritten, maxIndex);

                                    for (int i = startIndex; i < finalIndex; i++) {
                                        // Only the batch's last index is marked, so the final code
                                        // flushes its buffer even when fewer than 240 are
                                        // collected.
                                        getValueAtIndexForCode(getRecordAtIndexPrefix, i, codeType, i == finalIndex - 1);
                                        numberOfCommandsQueued += 1;
                                    }
                                }
                                // Example for usage: 100 written and 10 unread become 11, so
                                // indexes 89..99 are read, "Uu=nd10" acknowledges only the 10 new
                                // records, and the counter is left at 1.
                                if(extraUsageRecord) {
                                    numberOfCommandsQueued -= 1;
                                }
                                // Continuing the 1000/300 example, 300 - 240 leaves 60 for the
                                // next round.
                                updateNumberOfRemainingRecords(commandType, numberOfUnreadRecords - numberOfCommandsQueued);
                                queueCommand(setNumberOfReadRecordsPrefix + numberOfCommandsQueued, new CpapCommunicationTask.OnTaskResultCallback() {
                                    @Override
                                    public void onDone(String command, String response) {
                                        if (getNextBatch) {
                                            fetchNextBatchOfData();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    private void getValueAtIndexForCode(String prefix, final int index, final String codeType, final boolean markAsLast) {
        // Each index is its own task, and the index and last-record flag are captured for that
        // task's callback.
        queueCommand(prefix+index, new CpapCommunicationTask.OnTaskResultCallback() {
            @Override
            public void onDone(String cmd, String resp) {
                addCode(codeType, resp, index, markAsLast);
            }
        });
    }

    private void addCode(String codeType, String code, int index, boolean markAsLast) {
        Log2.i("addCode("+codeType+", "+code+", "+index+", "+markAsLast);
        // Usage arrives as "usage", not "Uu", matching the code type that getUsageData passes.
        switch (codeType) {
            case "Us":
                addSummaryCode(code, index, markAsLast);
                break;
            case "Uo":
                addOximetryCode(code, index, markAsLast);
                break;
            case "usage":
                addUsageCode(code, index, markAsLast);
                break;
            case "Ul":
                addPerformanceCode(code, index, markAsLast);
                break;
            default:
                break;
        }
    }

    /**
     * Buffers each code and sends the buffer once it holds 240 codes or the batch's last code
     * arrives.
     */
    private void addSummaryCode(String code, int index, boolean flush) {
        if (summaryCodes == null) {
            summaryCodes = new ArrayList<>();
        }
        summaryCodes.add(code);
        if (summaryCodes.size() >= BATCH_SIZE || flush) {
            commandQueue.add(new SendDataCodeTask("Us", summaryCodes, index, new Date().getTime()));
            summaryCodes.clear();

            // The index of the last sent record is read into the stored user device, updated, and
            // written back.
            UserDevicePayloadAndResponse userDevice = datastore.getUserDevice();
            userDevice.summaryIndex = index;
            datastore.setUserDevice(userDevice);
        }
    }

    /**
     * Uses the same buffering as addSummaryCode, but records oximetryIndex.
     */
    private void addOximetryCode(String code, int index, boolean flush) {
        Log2.i("addOximetryCode");
        if (oximetryCodes == null) {
            oximetryCodes = new ArrayList<>();
        }
        oximetryCodes.add(code);
        if (oximetryCodes.size() >= BATCH_SIZE || flush) {
            Log2.i("Submit oximetry codes!!!");

            commandQueue.add(new SendDataCodeTask("Uo", oximetryCodes, index, new Date().getTime()));
            oximetryCodes.clear();

            UserDevicePayloadAndResponse userDevice = datastore.getUserDevice();
            userDevice.oximetryIndex = index;
            datastore.setUserDevice(userDevice);
        }
    }

    /**
     * Uses the same buffering as addSummaryCode, but records usageIndex.
     */
    private void addUsageCode(String code, int index, boolean flush) {
        if (usageCodes == null) {
            usageCodes = new ArrayList<>();
        }
        usageCodes.add(code);
        if (usageCodes.size() >= BATCH_SIZE || flush) {
            commandQueue.add(new SendDataCodeTask("usage", usageCodes, index, new Date().getTime()));
            usageCodes.clear();

            UserDevicePayloadAndResponse userDevice = datastore.getUserDevice();
            userDevice.usageIndex = index;
            datastore.setUserDevice(userDevice);
        }
    }

    /**
     * Uses the same buffering as addSummaryCode, but records performanceIndex.
     */
    private void addPerformanceCode(String code, int index, boolean flush) {
        if (performanceCodes == null) {
            performanceCodes = new ArrayList<>();
        }
        performanceCodes.add(code);
        if (performanceCodes.size() >= BATCH_SIZE || flush) {
            commandQueue.add(new SendDataCodeTask("Ul", performanceCodes, index, new Date().getTime()));
            performanceCodes.clear();

            UserDevicePayloadAndResponse userDevice = datastore.getUserDevice();
            userDevice.performanceIndex = index;
            datastore.setUserDevice(userDevice);
        }
    }

    /**
     * Called at the start of each session; setting the lists to null makes the add*Code methods
     * create fresh ones.
     */
    private void cleanup() {
        if (summaryCodes != null) {
            summaryCodes.clear();
            summaryCodes = null;
        }
        if (oximetryCodes != null) {
            oximetryCodes.clear();
            oximetryCodes = null;
        }
        if (performanceCodes != null) {
            performanceCodes.clear();
            performanceCodes = null;
        }
        if (usageCodes != null) {
            usageCodes.clear();
            usageCodes = null;
        }
    }

    /**
     * Queues a command whose reply is ignored.
     */
    private void queueCommand(final String cmd) {
        queueCommand(cmd, null);
    }

    /**
     * Tasks are appended through addTask. With no controller, the command is dropped and its
     * callback never runs, so any chain waiting on it stops.
     */
    private void queueCommand(final String cmd, final CpapCommunicationTask.OnTaskResultCallback callback) {
        if (communicationController != null) {
            CpapCommunicationTask task = new CpapCommunicationTask(cmd, callback);
            communicationController.addTask(task);
        }
    }

    /**
     * Puts the task at the front through addTaskFirst; the settings retries use this.
     */
    private void addCommandFirst(final String command, final CpapCommunicationTask.OnTaskResultCallback callback) {
        if (communicationController != null) {
            CpapCommunicationTask task = new CpapCommunicationTask(command, callback);
            communicationController.addTaskFirst(task);
        }
    }

    /**
     * One instance serves every setting of an update. Any null reply or reply that differs from
     * the expected value fails the whole pass, and because cmdVal is keyed by command, a duplicate
     * command keeps its last value.
     */
    private class UpdateSettingsCallback implements CpapCommunicationTask.OnTaskResultCallback {

        private static final int MAX_TRIES = 3;

        private Map<String, String> cmdVal = new HashMap<>();
        /**
         * Starts true and only onDone turns it false; nextTry resets it to true while tries
         * remain.
         */
        private boolean isSuccessful = true;
        private int tryIndex = 0;

        UpdateSettingsCallback() {}

        void addCmdVal(String cmd, String val) {
            cmdVal.put(cmd, val);
        }

        @Override
        public void onDone(String cmd, String resp) {
            if (resp == null || !resp.equals(cmdVal.get(cmd))) {
                isSuccessful = false;
            }
        }

        boolean isSuccessful() {
            return isSuccessful;
        }

        /**
         * After the third failed pass, tryIndex reaches 3 and isSuccessful stays false, so the
         * failure is what gets posted.
         */
        void nextTry() {
            tryIndex++;
            if (!doneTrying()) {
                isSuccessful = true;
            }
        }

        boolean doneTrying() {
            return tryIndex >= MAX_TRIES;
        }
    }

    /**
     * Counts retries per command. A "wf" reply in any case is re-sent up to three more times, four
     * sends in all. After that, or on any other reply, "cmd=resp" is recorded.
     */
    private class RetrieveSettingsCallback implements CpapCommunicationTask.OnTaskResultCallback {

        private static final int MAX_TRIES = 3;

        private Map<String, Integer> retryMap = new HashMap<>();
        /**
         * Holds the "cmd=resp" lines in reply order; the closing task in retrieveSettings posts
         * them.
         */
        private List<String> responseList = new ArrayList<>();

        RetrieveSettingsCallback() {}

        private int getTryIndex(String cmd) {
            Integer tryIndex = retryMap.get(cmd);
            return tryIndex != null ? tryIndex : 0;
        }

        private void incrementRetryIndex(String cmd) {
            retryMap.put(cmd, getTryIndex(cmd) + 1);
        }

        @Override
        public void onDone(String cmd, String resp) {
            int tryIndex = getTryIndex(cmd);
            if (resp.toLowerCase().equals("wf") && tryIndex < MAX_TRIES) {
                incrementRetryIndex(cmd);
                // Push retry to the beginning of the queue so that responses are sent in the same
                // order as requests
                addCommandFirst(cmd, this);
            } else {
                responseList.add(cmd + "=" + resp);
            }
        }
    }
}
