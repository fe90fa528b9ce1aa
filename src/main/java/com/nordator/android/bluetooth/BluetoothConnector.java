package com.nordator.android.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.lang.reflect.InvocationTargetException;

public class BluetoothConnector {

    /**
     * Opens an RFCOMM socket on channel 2 through createRfcommSocket, found by reflection; lookup
     * and invocation failures reach the caller.
     */
    public static BluetoothSocket getSocketForDevice(BluetoothDevice device)
            throws java.lang.NoSuchMethodException, InvocationTargetException,
            IllegalAccessException {
        return (BluetoothSocket) device.getClass().getMethod("createRfcommSocket",
                new Class[] { Integer.TYPE }).invoke(device, new Object[] { 2 });
    }
}
