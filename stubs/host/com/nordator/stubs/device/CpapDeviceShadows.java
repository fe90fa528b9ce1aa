// Stand-in for the CPAP device: Robolectric's Bluetooth shadows, extended so that what the phone does reaches it.
package com.nordator.stubs.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/** Registered in robolectric.properties; for any other device they act as Robolectric's own. */
public class CpapDeviceShadows {

	@Implements(BluetoothDevice.class)
	public static class Device extends ShadowBluetoothDevice {
		@RealObject BluetoothDevice real;
		CpapDevice cpap;

		@Implementation
		protected boolean createBond() {
			return cpap == null ? super.createBond() : cpap.bondRequested();
		}

		/** The hidden call the app makes by reflection to unpair. */
		@Implementation
		protected boolean removeBond() {
			return cpap == null ? super.removeBond() : cpap.unbondRequested();
		}

		@Implementation
		protected boolean setPin(byte[] pin) {
			super.setPin(pin);
			if (cpap != null) cpap.pinEntered(pin);
			return true;
		}

		/** The hidden call the app makes by reflection; Robolectric runs the framework's own, a socket with piped streams. */
		@Implementation
		public BluetoothSocket createRfcommSocket(int channel) throws IOException {
			BluetoothSocket socket = reflector(DeviceReflector.class, real).createRfcommSocket(channel);
			if (cpap != null) cpap.serve(socket, channel);
			return socket;
		}
	}

	@ForType(BluetoothDevice.class)
	interface DeviceReflector {
		@Direct
		BluetoothSocket createRfcommSocket(int channel) throws IOException;
	}

	@Implements(BluetoothGatt.class)
	public static class Gatt extends ShadowBluetoothGatt {
		@RealObject BluetoothGatt real;

		@Implementation
		protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
			CpapDevice cpap = ((Device) Shadow.extract(real.getDevice())).cpap;
			if (cpap != null) cpap.written(real, characteristic);
			return super.writeCharacteristic(characteristic);
		}
	}
}
