/*
 * Builds an RFCOMM socket for a device by calling createRfcommSocket(int) on it through
 * reflection, with channel argument 2; reflection failures propagate as the declared exceptions.
 */
package com.nordator.android.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.lang.reflect.InvocationTargetException;

public class BluetoothConnector {

    public static BluetoothSocket getSocketForDevice(BluetoothDevice device)
            throws NoSuchMethodException, InvocationTargetException,
            IllegalAccessException {
        return (BluetoothSocket) device.getClass().getMethod("createRfcommSocket",
                int.class).invoke(device, 2);
    }
}
