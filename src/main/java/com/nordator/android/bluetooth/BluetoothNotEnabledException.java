/*
 * Checked exception signalling that Bluetooth is off; the no-argument form supplies a default
 * message.
 */
package com.nordator.android.bluetooth;

public class BluetoothNotEnabledException extends Exception {
    public BluetoothNotEnabledException(){
        this("Bluetooth not enabled!");
    }

    public BluetoothNotEnabledException(String reason) {
        super(reason);
    }
}
