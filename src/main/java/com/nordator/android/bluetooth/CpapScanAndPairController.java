/*
 * Finds one CPAP unit over Bluetooth LE, bonds with it and remembers its address. startScan runs
 * an LE scan, filtered by service UUID on API 21 and later and unfiltered through the adapter's
 * legacy callback below that. It reports every result to the Callback and stops once a device
 * whose name contains the serial given to the constructor turns up, or after ten seconds. pair
 * then registers pairReceiver, starts bonding and answers a PIN request with a PIN cut from the
 * device name; on success it stores the address in shared preferences and broadcasts it locally.
 * currentDevice is the state the scan and pairing phases share, while removeBond and
 * unpairReceiver handle unbonding on their own.
 */
package com.nordator.android.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;
import android.support.annotation.RequiresApi;
import android.support.annotation.RequiresPermission;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.bugfender.sdk.Bugfender;
import com.nordator.android.bluetooth.android.ScanRecord;
import com.nordator.android.util.Log2;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CpapScanAndPairController {


    /**
     * Local broadcast action sent by persistDeviceAddress after a successful bond; EXTRA_DEVICE
     * carries the BluetoothDevice, which is null when null was persisted.
     */
    public static final String ACTION_DEVICE_PAIRED = "com.nordator.android.bluetooth.ACTION_DEVICE_PAIRED";
    public static final String EXTRA_DEVICE = "com.nordator.android.bluetooth.EXTRA_DEVICE";

    /**
     * Shared-preferences file and key that hold the bonded device's address; getPairedDevice
     * treats an empty stored value as no device.
     */
    private static final String PAIRED_DEVICE_PREFS = "PairedDevice";
    private static final String PAIRED_DEVICE_ADDRESS = "PairedDeviceAddress";

    /**
     * Scan timeout in milliseconds (10000 ms = 10 s), posted to handler by startScan.
     */
    private static final int SCAN_PERIOD = 10000;

    /**
     * Service UUID that the API 21+ scan filter requires in advertisements; the legacy scan path
     * does not filter on it.
     */
    private static final ParcelUuid CPAP_SERVICE_UUID = ParcelUuid.fromString("DD84F19E-C9D1-0AB7-A443-E6C39711E29A");

    /**
     * Set when a scan finds the matching device and replaced in pair by a record without a scan
     * record; pairReceiver compares bond events against its device.
     */
    private CpapDevice currentDevice;

    private Context context;
    /**
     * Substring looked for in advertised device names to pick the unit.
     */
    private String deviceSerialNumber;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner bluetoothLeScanner;
    private Callback callback;
    /**
     * Guards stopScan, so the timeout, onScanFailed and a match can all call it while only the
     * first call stops the scanner and fires onScanStop.
     */
    private boolean scanning;
    /**
     * Built in the constructor, so it posts to the Looper of the thread that created the
     * controller, and that thread must have one.
     */
    private Handler handler;
    /**
     * Held only from removeBond until the bond event that ends it, then cleared so later events
     * fire nothing.
     */
    private UnpairCallback unpairCallback;

    /**
     * bluetoothAdapter is null on hardware without Bluetooth; startScan then throws
     * BluetoothNotEnabledException rather than touching it.
     */
    public CpapScanAndPairController(Context context, String deviceSerialNumber, Callback callback) {
        this.context = context;
        this.deviceSerialNumber = deviceSerialNumber;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.callback = callback;
        scanning = false;
        handler = new Handler();
    }

    //<editor-fold desc="scan implementation" defaultstate="collapsed">

    // ScanCallback exists from API 21 on; below it, where startScan and stopScan don't use it, this stays null.
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private ScanCallback scanCallback = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? null : new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Results without a scan record are dropped, since onDeviceFound needs the raw bytes
            // to parse.
            if (result != null && result.getScanRecord() != null) {
                onDeviceFound(result.getDevice(), result.getScanRecord().getBytes());
                Log2.i("Result.scanRecord: " + result.getScanRecord());
                Bugfender.d("bluetooth", "Result.scanRecord: " + result.getScanRecord());
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            if (results != null) {
                for (ScanResult result : results) {
                    if (result != null && result.getScanRecord() != null) {
                        onDeviceFound(result.getDevice(), result.getScanRecord().getBytes());
                    }
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failed scan is ended at once, so onScanStop fires before the ten-second timer
            // would.
            stopScan();
        }
    };

    /**
     * Used below API 21, where the adapter hands over the raw advertisement bytes directly.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            onDeviceFound(device, scanRecord);
        }
    };


    /**
     * A match needs a non-empty name containing the serial as a case-sensitive substring; for
     * example serial 1234 also matches a device named XX-12345.
     */
    private boolean isMyCpapDevice(BluetoothDevice device) {
        Log2.d("comparing " + (device != null ? device.getName() : "null") + " with " + deviceSerialNumber);
        Bugfender.d("bluetooth", "comparing " + (device != null ? device.getName() : "null") + " with " + deviceSerialNumber);
        return device != null && !TextUtils.isEmpty(device.getName()) && device.getName().contains(deviceSerialNumber);
    }

    /**
     * Called for every pairing request and needs a name of at least five characters, otherwise
     * substring throws; for example ABCDE1234 yields 1234.
     */
    private String getCpapPin(BluetoothDevice device) {
        String name = device.getName();
        //PIN is the device name without its first five characters.
        String pin = name.substring(5);
        return pin;
    }

    /**
     * Gives a do-nothing Callback when none was supplied, so every event site can call through
     * without a null check; a new instance is built on each call.
     */
    private Callback getCallback() {
        if (callback != null) {
            return this.callback;
        } else {
            return new Callback() {
                @Override
                public void onScanStart() {
                    // no-op.
                }

                @Override
                public void onScanStop() {
                    // no-op.
                }

                @Override
                public void onDeviceFound(BluetoothDevice device) {
                    // no-op.
                }

                @Override
                public void onPairStarted(BluetoothDevice device) {
                    // no-op.
                }

                @Override
                public void onPairSuccess(BluetoothDevice device) {
                    // no-op.
                }

                @Override
                public void onPairFail(BluetoothDevice device, int reason) {
                    // no-op.
                }
            };
        }
    }

    public CpapDevice getCurrentDevice() {
        return currentDevice;
    }

    /**
     * Looks the default adapter up again if the constructor found none.
     */
    public String getLocalBluetoothName(){
        if(bluetoothAdapter == null){
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        return bluetoothAdapter.getName();
    }

    /**
     * Shared sink for both scan paths. Every result reaches Callback.onDeviceFound whether it
     * matches or not; only a match is kept in currentDevice together with its parsed record, and
     * it stops the scan.
     */
    private void onDeviceFound(BluetoothDevice device, byte[] scanRecord) {
        Log2.i("device found: " + device + " scanRecord: " + new String(scanRecord) + " " + Arrays.toString(scanRecord));
        Bugfender.d("bluetooth", "device found: " + device.getName());
        ScanRecord parsedScanRecord = ScanRecord.parseFromBytes(scanRecord);
        Log2.i("The scan record: " + parsedScanRecord);
        Bugfender.d("bluetooth", "The scan record: " + parsedScanRecord);
        getCallback().onDeviceFound(device);
        if (isMyCpapDevice(device)) {
            currentDevice = new CpapDevice(device, parsedScanRecord);
            stopScan();
        }
    }

    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN})
    public void startScan() throws BluetoothNotEnabledException {
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            Log2.i("Starting scan");
            Bugfender.d("bluetooth", "Starting scan");
            getCallback().onScanStart();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Only advertisements that carry CPAP_SERVICE_UUID reach scanCallback;
                // ScanSettings are left at their defaults.
                ScanFilter scanFilter = new ScanFilter.Builder().setServiceUuid(CPAP_SERVICE_UUID).build();
                bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                bluetoothLeScanner.startScan(Collections.singletonList(scanFilter), new ScanSettings.Builder().build(), scanCallback);
            } else {
                scanning = bluetoothAdapter.startLeScan(leScanCallback);
            }
            // Set after either path so that stopScan, which acts only while this is true, ends
            // this scan.
            scanning = true;
            // a timer left from an earlier scan would stop this one early
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopScan();
                }
            }, SCAN_PERIOD);
        } else {
            Log2.i("unable to start scan, bluetooth is not enabled");
            Bugfender.d("bluetooth", "unable to start scan, bluetooth is not enabled");
            throw new BluetoothNotEnabledException();
        }
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_ADMIN)
    private void stopScan() {
        if (scanning) {
            Log2.i("Stopping scan");
            Bugfender.d("bluetooth", "Stopping scan");
            getCallback().onScanStop();
            scanning = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bluetoothLeScanner.stopScan(scanCallback);
            } else {
                bluetoothAdapter.stopLeScan(leScanCallback);
                // The legacy path also cancels any classic discovery.
                bluetoothAdapter.cancelDiscovery();
            }
        }
    }

    //</editor-fold>

    //<editor-fold desc="pairing implementation" defaultstate="collapsed">

    private BroadcastReceiver pairReceiver = new BroadcastReceiver() {
        // Registered only for the span of one pair call. BOND_BONDED and every state other than
        // BOND_BONDING end the attempt: the receiver unregisters itself, then reports success and
        // persists the address, or reports failure with the reason extra. A PAIRING_REQUEST of the
        // PIN variant is answered with the PIN taken from the device name.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log2.i("action received: " + action);
            Bugfender.d("bluetooth", "action received: " + action);
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // another device's bond change is not this pairing's outcome
                if (!currentDevice.device.equals(device)) return;
                // ERROR is the default when the extra is absent, and it lands in the failure
                // branch below.
                final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                final int previousState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
                Log2.i("States: " + previousState + " -> " + bondState);
                Bugfender.d("bluetooth", "States: " + previousState + " -> " + bondState);
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    context.unregisterReceiver(pairReceiver);
                    Log2.i("Pairing successful: " + device);
                    Bugfender.d("bluetooth", "Pairing successful: " + device.getName());
                    Bugfender.setDeviceString("user serial number", deviceSerialNumber);

                    getCallback().onPairSuccess(device);
                    // The address is stored after the callback has run, and persistDeviceAddress
                    // also broadcasts ACTION_DEVICE_PAIRED.
                    persistDeviceAddress(context, device);
                } else if (bondState == BluetoothDevice.BOND_BONDING) {
                    Log2.i("pairing ...");
                    Bugfender.d("bluetooth", "pairing ...");
                } else {
                    context.unregisterReceiver(pairReceiver);
                    // The reason extra is read by its string name and is -1 when absent.
                    final int reason = intent.getIntExtra("android.bluetooth.device.extra.REASON", -1);
                    Log2.d("Pairing failed: " + device + ". Reason: " + BtUtils.getUnbondReason(reason));
                    Bugfender.d("bluetooth", "Pairing failed: " + device.getName() + ". Reason: " + BtUtils.getUnbondReason(reason));
                    getCallback().onPairFail(device, reason);
                }
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Below API 19 the variant extra is not read and a PIN request is assumed.
                int pairVariant = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, -1) : BluetoothDevice.PAIRING_VARIANT_PIN;
                String pin = getCpapPin(device);
                Log2.i("PIN obtained");
                Bugfender.d("bluetooth", "PIN obtained");
                // Only PIN requests are answered; other variants get no reply from this receiver.
                if (pairVariant == BluetoothDevice.PAIRING_VARIANT_PIN) {
                    try {
                        // The PIN goes to currentDevice, the device pair was called with, rather
                        // than to the device named in the intent.
                        setPin(currentDevice.device, pin);
                    } catch (Exception e) {
                        Log2.e(e.getMessage(), e);
                        Bugfender.e("bluetooth", e.getMessage());
                    }
                }
            }
        }
    };

    /**
     * Null input is ignored. An already-bonded device is reported through onPairFail with
     * UNBOND_REASON_ALREADY_PAIRED and nothing is registered. Otherwise pairReceiver is registered
     * before createBond so no bond event is missed, and it is unregistered again if createBond
     * returns false, which is reported as reason -1.
     */
    public void pair(BluetoothDevice device) {
        if (device != null) {
            Log2.i("pairing with " + device);
            Bugfender.d("bluetooth", "pairing with " + device.getName());
            currentDevice = new CpapDevice(device, null);
            for (BluetoothDevice btDevice : bluetoothAdapter.getBondedDevices()) {
                if (btDevice.equals(currentDevice.device)) {
                    getCallback().onPairFail(currentDevice.device, BtUtils.UNBOND_REASON_ALREADY_PAIRED);
                    return;
                }
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            // PAIRING_REQUEST is filtered only on API 19+, so older versions never reach the PIN
            // branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            }
            context.registerReceiver(pairReceiver, filter);
            getCallback().onPairStarted(device);
            if (!createBond(device)) {
                getCallback().onPairFail(device, -1);
                Log2.i("unable to start device pairing.");
                Bugfender.d("bluetooth", "unable to start device pairing.");
                context.unregisterReceiver(pairReceiver);
            }
        }

    }

    /**
     * Uses the public createBond on API 19+ and reflection below it; any reflection exception
     * yields false, which pair treats as a failed start.
     */
    private boolean createBond(BluetoothDevice btDevice) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            result = btDevice.createBond();
        } else {
            try {
                Method device_method = btDevice.getClass().getMethod("createBond");
                result = (Boolean) device_method.invoke(btDevice);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Registers unpairReceiver first, then invokes removeBond by reflection and returns its
     * result. If reflection throws, the callback is cleared, the receiver is unregistered and
     * false is returned.
     */
    public boolean removeBond(BluetoothDevice device, UnpairCallback callback) {
        this.unpairCallback = callback;
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            context.registerReceiver(unpairReceiver, filter);
            Method method = device.getClass().getMethod("removeBond");
            return (Boolean) method.invoke(device);
        } catch (Exception e) {
            unpairCallback = null;
            context.unregisterReceiver(unpairReceiver);
        }

        return false;
    }

    /**
     * Encodes the PIN as UTF-8 bytes and uses the public setPin on API 19+, reflection below it;
     * any exception gives false.
     */
    private boolean setPin(BluetoothDevice btDevice, String pin) {
        boolean result = false;
        try {
            byte[] bytes = pin.getBytes("UTF-8");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                result = btDevice.setPin(bytes);
            } else {
                Method device_method = btDevice.getClass().getMethod("setPin", byte[].class);
                result = (Boolean) device_method.invoke(btDevice, bytes);
            }
        } catch (Exception e) {
        }
        return result;
    }

    private BroadcastReceiver unpairReceiver = new BroadcastReceiver() {
        // Reacts to bond changes of any device, not only the one passed to removeBond. BOND_BONDED
        // counts as still paired and every state other than BOND_BONDING as unpaired; either
        // outcome unregisters the receiver and drops the callback.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log2.i("action received: " + action);
            Bugfender.d("bluetooth", "action received: " + action);
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                final int previousState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
                Log2.i("States: " + previousState + " -> " + bondState);
                Bugfender.d("bluetooth", "States: " + previousState + " -> " + bondState);
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    context.unregisterReceiver(unpairReceiver);
                    Log2.i("Bonded: " + device);
                    Bugfender.d("bluetooth", "Bonded: " + device.getName());
                    if (unpairCallback != null) {
                        unpairCallback.stillPaired();
                    }
                    unpairCallback = null;
                } else if (bondState == BluetoothDevice.BOND_BONDING) {
                    Log2.i("bonding ...");
                    Bugfender.d("bluetooth", "bonding ...");
                } else {
                    final int reason = intent.getIntExtra("android.bluetooth.device.extra.REASON", -1);
                    Log2.d("bond none: " + device + ". Reason: " + BtUtils.getUnbondReason(reason));
                    Bugfender.d("bluetooth", "bond none: " + device.getName() + ". Reason: " + BtUtils.getUnbondReason(reason));
                    if (unpairCallback != null) {
                        unpairCallback.unpairSuccess();
                    }

                    context.unregisterReceiver(unpairReceiver);
                    unpairCallback = null;
                }
            }
        }
    };

    //</editor-fold>

    //<editor-fold desc="pairing persistence" defaultstate="collapsed">

    public static void persistDeviceAddress(Context context, BluetoothDevice device) {
        // Stores the address, or an empty string for a null device, which getPairedDevice reads as
        // no device; apply writes in the background. The same device is then sent in a local
        // ACTION_DEVICE_PAIRED broadcast.
        SharedPreferences prefs = context.getSharedPreferences(PAIRED_DEVICE_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PAIRED_DEVICE_ADDRESS, device != null ? device.getAddress() : "");
        editor.apply();
        Intent intent = new Intent(ACTION_DEVICE_PAIRED);
        intent.putExtra(EXTRA_DEVICE, device);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Rebuilds a BluetoothDevice from the stored address through the default adapter, or returns
     * null when nothing is stored.
     */
    public static BluetoothDevice getPairedDevice(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PAIRED_DEVICE_PREFS, Context.MODE_PRIVATE);
        String deviceAddress = prefs.getString(PAIRED_DEVICE_ADDRESS, "");
        if (!TextUtils.isEmpty(deviceAddress)) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter.getRemoteDevice(deviceAddress);
        }
        return null;
    }

    //</editor-fold>

    public class CpapDevice {

        /**
         * pair creates instances with a null scanRecord; only scan matches carry one.
         */
        private BluetoothDevice device;
        private ScanRecord scanRecord;

        private CpapDevice(BluetoothDevice device, ScanRecord scanRecord) {
            this.device = device;
            this.scanRecord = scanRecord;
        }

        public BluetoothDevice getDevice() {
            return device;
        }

        public ScanRecord getScanRecord() {
            return scanRecord;
        }
    }

    /**
     * Events run onScanStart, onDeviceFound for each result, then onScanStop, followed by
     * onPairStarted and then onPairSuccess or onPairFail. onPairFail also comes without
     * onPairStarted when the device is already bonded.
     */
    public interface Callback {

        void onScanStart();

        void onScanStop();

        void onDeviceFound(BluetoothDevice device);

        void onPairStarted(BluetoothDevice device);

        void onPairSuccess(BluetoothDevice device);

        /**
         * reason is the bond-failure extra from the broadcast,
         * BtUtils.UNBOND_REASON_ALREADY_PAIRED, or -1 when bonding could not start or no reason
         * was given.
         */
        void onPairFail(BluetoothDevice device, int reason);
    }

    /**
     * Answers one removeBond call: unpairSuccess when the bond drops, stillPaired when a bonded
     * state is reported.
     */
    public interface UnpairCallback {
        void unpairSuccess();

        void stillPaired();
    }
}
