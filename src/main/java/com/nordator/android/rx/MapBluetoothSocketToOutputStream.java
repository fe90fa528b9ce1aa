/*
 * Rx function mapping a BluetoothSocket to its output stream; since Func1 cannot throw checked
 * exceptions, an IOException is rethrown wrapped in an Error.
 */
package com.nordator.android.rx;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;

import rx.functions.Func1;

public class MapBluetoothSocketToOutputStream implements Func1<BluetoothSocket, OutputStream> {
    @Override
    public OutputStream call(BluetoothSocket bluetoothSocket) {
        try {
            return bluetoothSocket.getOutputStream();
        } catch (IOException e) {
            throw new Error(e);
        }
    }
}
