/*
 * Rx function mapping a BluetoothSocket to its input stream; since Func1 cannot throw checked
 * exceptions, an IOException is rethrown wrapped in an Error.
 */
package com.nordator.android.rx;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;

import rx.functions.Func1;

public class MapBluetoothSocketToInputStream implements Func1<BluetoothSocket, InputStream> {
    @Override
    public InputStream call(BluetoothSocket bluetoothSocket) {
        try {
            return bluetoothSocket.getInputStream();
        } catch (IOException e) {
            throw new Error(e);
        }
    }
}
