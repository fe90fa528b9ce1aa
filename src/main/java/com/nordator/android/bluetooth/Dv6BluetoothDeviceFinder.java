/*
 * Looks up already-bonded Bluetooth devices by a case-insensitive substring of their name, without
 * scanning. Both Observable methods take the default adapter when called, read its bonded set on
 * subscription, flatten it into single devices, filter by name and end in single(). getDv6 does
 * the same work synchronously and returns the first match or null.
 */
package com.nordator.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Set;

import rx.Observable;
import rx.functions.Func1;

public class Dv6BluetoothDeviceFinder {
    /**
     * single() emits the one match and completes; with no match or with several matches the stream
     * ends in an error instead.
     */
    public Observable<BluetoothDevice> getDv6Observable() {
        return Observable.just(BluetoothAdapter.getDefaultAdapter())
                .map(new Func1<BluetoothAdapter, Set<BluetoothDevice>>() {
                    @Override
                    public Set<BluetoothDevice> call(BluetoothAdapter bluetoothAdapter) {
                        return bluetoothAdapter.getBondedDevices();
                    }
                })
                .flatMap(new Func1<Set<BluetoothDevice>, Observable<BluetoothDevice>>() {
                    @Override
                    public Observable<BluetoothDevice> call(Set<BluetoothDevice> bluetoothDevices) {
                        return Observable.from(bluetoothDevices);
                    }
                })
                .filter(new Func1<BluetoothDevice, Boolean>() {
                    @Override
                    public Boolean call(BluetoothDevice bluetoothDevice) {
                        return bluetoothDevice.getName() != null && bluetoothDevice.getName().toLowerCase().contains("dv6");
                    }
                })
                .single();
    }

    /**
     * Same pipeline as getDv6Observable, matching the given serial; for example serial ab12
     * matches a device named XAB123.
     */
    public Observable<BluetoothDevice> getDv6WithSerial(final String serial) {
        return Observable.just(BluetoothAdapter.getDefaultAdapter())
                .map(new Func1<BluetoothAdapter, Set<BluetoothDevice>>() {
                    @Override
                    public Set<BluetoothDevice> call(BluetoothAdapter bluetoothAdapter) {
                        return bluetoothAdapter.getBondedDevices();
                    }
                })
                .flatMap(new Func1<Set<BluetoothDevice>, Observable<BluetoothDevice>>() {
                    @Override
                    public Observable<BluetoothDevice> call(Set<BluetoothDevice> bluetoothDevices) {
                        return Observable.from(bluetoothDevices);
                    }
                })
                .filter(new Func1<BluetoothDevice, Boolean>() {
                    @Override
                    public Boolean call(BluetoothDevice bluetoothDevice) {
                        return bluetoothDevice.getName() != null && bluetoothDevice.getName().toLowerCase().contains(serial.toLowerCase());
                    }
                })
                .single();
    }


    /**
     * Unlike the Observables, this handles a missing adapter and several matches, returning null
     * or the first match in the set's iteration order.
     */
    public BluetoothDevice getDv6() {
        //returns the first bonded device whose name contains "dv6"
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();

            for (BluetoothDevice device : devices)
                if (device.getName() != null && device.getName().toLowerCase().contains("dv6"))
                    return device;
        }
        return null;
    }
}
