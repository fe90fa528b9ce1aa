/*
 * Runs a Bluetooth LE session with a CPAP device and exchanges text commands over it. connect
 * opens GATT. On a successful connection the task queue is cleared and the MTU is requested (API
 * 23 and up). Services are then discovered after a 600 ms delay, and the write and notify
 * characteristics of the CPAP service are chosen. Once notification setup completes, onReady fires
 * and queued tasks start. Tasks run one at a time. Each command is written in chunks, with each
 * chunk sent from the previous write's callback. Notification packets collect in responseBuffer
 * until a packet ends in a carriage return; then the task finishes and the next one starts.
 * Because the queue is cleared on connect, tasks belong in onReady or later.
 */
package com.nordator.android.sync;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.nordator.android.MainApplication;
import com.nordator.android.bluetooth.BtUtils;
import com.nordator.android.processingQueue.DataCodeTaskQueue;
import com.nordator.android.util.Log2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingDeque;

import javax.inject.Inject;

public class CpapCommunicationController {
    /**
     * This is compared with UUID.toString(), which is lowercase, so the constant must stay
     * lowercase to match.
     */
    private static final String CPAP_SERVICE_UUID = "dd84f19e-c9d1-0ab7-a443-e6c39711e29a";
    /**
     * This is only the requested size. The negotiated value arrives in onMtuChanged; with 158
     * granted, chunks are 155 bytes.
     */
    private static final int REQUIRED_MTU = 158;

    private Context context;
    private BluetoothDevice currentDevice;
    private BluetoothGatt bluetoothGatt;
    private Handler handler;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private CpapCommunicationCallback cpapCommunicationCallback;
    /**
     * A deque lets addTaskFirst put a task ahead of the waiting ones.
     */
    private LinkedBlockingDeque<CpapCommunicationTask> taskQueue;
    private CpapCommunicationTask currentTask;
    /**
     * Non-null only while a command is outstanding. It is created when a task's first chunk is
     * written and nulled when the task ends.
     */
    private ByteArrayOutputStream responseBuffer;

    @Inject
    DataCodeTaskQueue commandQueue;

    /**
     * new Handler() binds to the calling thread's Looper, so construct this on a thread that has
     * one, such as the main thread. Delayed discovery runs on that thread.
     */
    CpapCommunicationController(Context context, @NonNull BluetoothDevice device) {
        this.context = context;
        currentDevice = device;
        handler = new Handler();
        taskQueue = new LinkedBlockingDeque<>();
        ((MainApplication) this.context.getApplicationContext()).inject(this);
    }

    public void inject(Object thing) {
        ((MainApplication) context.getApplicationContext()).inject(thing);
    }

    void addTask(CpapCommunicationTask task) {
        taskQueue.add(task);
    }

    /**
     * The task still runs after whichever task is current, not in place of it.
     */
    void addTaskFirst(CpapCommunicationTask task) {
        taskQueue.addFirst(task);
    }

    /**
     * An empty queue ends the run with onDone. An empty command skips writing and finishes the
     * task with a null buffer, so its callback gets "" and the next task starts at once.
     */
    private void executeNextTask() {
        try {
            currentTask = taskQueue.poll();
            if (currentTask != null) {
                byte[] commandBytes = currentTask.getNextCommandBytes();
                if (commandBytes != null) {
                    responseBuffer = new ByteArrayOutputStream();
                    // Only the first chunk is written here; onCharacteristicWrite sends the rest.
                    BtUtils.writeCharacteristic(bluetoothGatt, writeCharacteristic, commandBytes);
                }
            } else if (cpapCommunicationCallback != null) {
                cpapCommunicationCallback.onDone();
            }
        } catch (CpapCommunicationTask.EmptyCommandException emptyCommandException) {
            responseBuffer = null;
            terminateCurrentTask(true);
        }
    }

    /**
     * With executeNext set, finishing one task starts the next, so the queue advances as responses
     * arrive.
     */
    private void terminateCurrentTask(boolean executeNext) {
        if (currentTask != null) {
            currentTask.done(context, responseBuffer);
            responseBuffer = null;
            currentTask = null;
        }

        if (executeNext) {
            executeNextTask();
        }
    }

    public void connect() {
        connect(true);
    }

    /**
     * When autoConnect is true, Android waits for the device to come into range instead of failing
     * fast.
     */
    public void connect(boolean autoConnect) {
        Log2.d("connecting to " + currentDevice);
        if (currentDevice != null) {
            bluetoothGatt = currentDevice.connectGatt(context, autoConnect, bluetoothGattCallback);
        } else {
            Log2.d("nu current device to connect to");
        }
    }

    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log2.d("connection state change: " + status + " new state: " + newState);
            // Other connected states, such as one with a non-success status, are ignored. Any
            // disconnect, whatever the status, is reported.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                // connected: negotiate the MTU where supported, then discover services
                taskQueue.clear();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    gatt.requestMtu(REQUIRED_MTU);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log2.d("Attempting to start service discovery: " + gatt.discoverServices());
                        }
                    }, 600);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // either connection attempt failed, or we were disconnected (doesn't matter which really)
                if (cpapCommunicationCallback != null) {
                    cpapCommunicationCallback.onDisconnect();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log2.d("services discovered status: " + status);
            // The status is not checked. If several characteristics qualify, the last one in the
            // list wins each role. A characteristic with both write and notify fills both fields.
            // With no matching service, both stay null.
            for (BluetoothGattService service : gatt.getServices()) {
                Log2.d("Found service: " + service.getUuid());
                if (CPAP_SERVICE_UUID.equals(service.getUuid().toString())) {
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        Log2.d("\t\tcharacteristic: " + characteristic.getUuid() +
                                "\n\t\tproperties " + characteristic.getProperties());
                        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0 ||
                                (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                            writeCharacteristic = characteristic;
                        }
                        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                            notifyCharacteristic = characteristic;

                            BtUtils.setCharacteristicNotification(gatt, characteristic, true);
                        }
                    }
                }
            }
        }

        // The status is ignored. For example, a 45-byte command with 20-byte chunks goes out as
        // 20, 20 and 5 bytes. The fourth call returns null, and the controller then waits for the
        // response notifications.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // data packet has been sent out
            // check to see if the current packet had more to write and send it
            if (currentTask != null) {
                try {
                    byte[] commandBytes = currentTask.getNextCommandBytes();
                    if (commandBytes != null) {
                        BtUtils.writeCharacteristic(gatt, writeCharacteristic, commandBytes);
                    }
                } catch (CpapCommunicationTask.EmptyCommandException emptyCommandException) {
                    // protect against empty commands
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // data packet has been received
            if (characteristic.getUuid().equals(notifyCharacteristic.getUuid())) {
                byte[] data = characteristic.getValue();
                // A null buffer means no command is outstanding, so stray notifications are
                // dropped.
                if (responseBuffer != null && data != null) {
                    try {
                        responseBuffer.write(data);
                        // Only a carriage return as the last byte of a packet ends the response.
                        // For example, packets "AB" and "C\r" give "ABC\r", which the task trims
                        // to "ABC".
                        if (data[data.length - 1] == '\r') {
                            // Entire response received
                            terminateCurrentTask(true);
                        }
                    } catch (IOException e) {
                        Log2.e(e.getMessage(), e);
                    }
                }
            }

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // we have enabled notifications
            if (cpapCommunicationCallback != null) {
                // there also should always be a callback, but this is defensive
                cpapCommunicationCallback.onReady();
            }
            // This runs right after onReady, so tasks that onReady adds are picked up here.
            executeNextTask();
        }




        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            Log2.i("onMtuChanged " + mtu + " status " + status);

            // The chunk size is static, so it applies to every task, including ones already
            // part-way through sending.
            CpapCommunicationTask.setMtu(mtu);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log2.d("Attempting to start service discovery: " + gatt.discoverServices());
                }
            }, 600);
        }
    };

    /**
     * Any failure, such as a null gatt when connect never ran, is swallowed, and the field ends
     * null either way. Clearing the callback stops later events from reaching the old listener.
     */
    void clean() {
        try {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        } catch (Exception ex) {
            bluetoothGatt = null;
        }
        setCpapCommunicationCallback(null);
    }

    /**
     * This asks the system's GATT connection list. It does not look at the bluetoothGatt field, so
     * it can report a connection this controller did not open.
     */
    boolean isConnected() {
        if (currentDevice != null) {
            return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE))
                    .getConnectedDevices(BluetoothProfile.GATT).contains(currentDevice);
        }

        return false;
    }

    void setCpapCommunicationCallback(CpapCommunicationCallback cpapCommunicationCallback) {
        this.cpapCommunicationCallback = cpapCommunicationCallback;
    }

    /**
     * onReady fires once notification setup completes, before the first task. onDone fires each
     * time the queue is found empty. onDisconnect fires on every disconnected state.
     */
    interface CpapCommunicationCallback {
        public void onReady();

        public void onDone();

        public void onDisconnect();
    }
}
