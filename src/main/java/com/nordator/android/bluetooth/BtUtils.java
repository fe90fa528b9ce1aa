/*
 * Static Bluetooth helpers that enable or disable GATT notifications through the characteristic's
 * client configuration descriptor, write characteristic values, ask the user to turn Bluetooth on,
 * check whether the adapter is on, and turn unbond reason codes into text. The GATT helpers log
 * through Log2 and Bugfender. They return only whether the operations were started; completion
 * arrives later through the GATT callback.
 */
package com.nordator.android.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;

import com.bugfender.sdk.Bugfender;
import com.nordator.android.util.Log2;

import java.util.Arrays;
import java.util.UUID;

public class BtUtils {
    /**
     * Descriptor whose value switches notifications or indications on or off for its
     * characteristic; setCharacteristicNotification looks it up on each characteristic it is
     * given.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Reason codes that getUnbondReason translates to text; each text repeats its number in
     * parentheses.
     */
    private static final int UNBOND_REASON_AUTH_FAILED = 1;
    private static final int UNBOND_REASON_AUTH_REJECTED = 2;
    private static final int UNBOND_REASON_AUTH_CANCELED = 3;
    private static final int UNBOND_REASON_REMOTE_DEVICE_DOWN = 4;
    private static final int UNBOND_REASON_DISCOVERY_IN_PROGRESS = 5;
    private static final int UNBOND_REASON_AUTH_TIMEOUT = 6;
    private static final int UNBOND_REASON_REPEATED_ATTEMPTS = 7;
    private static final int UNBOND_REASON_REMOTE_AUTH_CANCELED = 8;
    private static final int UNBOND_REASON_REMOVED = 9;

    /**
     * Public so callers can pass it to getUnbondReason, which maps it to the already-paired
     * message instead of Unknown.
     */
    public static final int UNBOND_REASON_ALREADY_PAIRED = 112;

    /**
     * Intent extra key, visible within the package, under which a reason code can be read.
     */
    static final String EXTRA_REASON = "android.bluetooth.device.extra.REASON";

    /**
     * Switches local notification delivery for the characteristic, then writes its configuration
     * descriptor so the remote side starts or stops sending. The result is true only when both the
     * local call and the descriptor write were accepted, so a characteristic without the
     * descriptor always yields false.
     */
    public static boolean setCharacteristicNotification(BluetoothGatt bluetoothGatt,
            BluetoothGattCharacteristic characteristic, boolean enabled) {
        boolean success = bluetoothGatt.setCharacteristicNotification(characteristic, enabled);

        Log2.d("setCharacteristicNotification - "
                        + characteristic.getUuid()
                        + " (properties: " + characteristic.getProperties() + ") = " + success);
        Bugfender.d("bluetooth", "setCharacteristicNotification - "
                + characteristic.getUuid()
                + " (properties: " + characteristic.getProperties() + ") = " + success);
        BluetoothGattDescriptor descriptor = characteristic
                .getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);

        final int properties = characteristic.getProperties();

        boolean descriptorWritten = false;
        if (descriptor != null) {
            // Disabling writes the disable value. Otherwise notify takes priority when both flags
            // are set; if neither is set, the descriptor keeps its current value and is still written.
            if (!enabled) {
                descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            } else if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            } else if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            }
            descriptorWritten = bluetoothGatt.writeDescriptor(descriptor);

            Log2.i("write descriptor: " + Arrays.toString(descriptor.getValue()) + " = " + descriptorWritten);
            Bugfender.d("bluetooth", "write descriptor: " + Arrays.toString(descriptor.getValue()) + " = " + descriptorWritten);
        }

        // The non-short-circuit & does no harm because both values are already computed. For
        // example, success true with no descriptor returns false.
        return descriptorWritten & success;
    }

    /**
     * Sets the value and starts a write only when the gatt and the characteristic are non-null and
     * the characteristic allows either kind of write. Otherwise it returns false without touching
     * the value.
     */
    public static boolean writeCharacteristic(BluetoothGatt bluetoothGatt,
            BluetoothGattCharacteristic characteristic, byte[] value) {
        // PROPERTY_WRITE (8) and PROPERTY_WRITE_NO_RESPONSE (4) are separate bits, so their sum
        // works as a mask for either one. For example, properties 0x0A passes and 0x02 does not.
        if((bluetoothGatt != null) && (characteristic != null) &&
                   ((characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE + BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0)){
            characteristic.setValue(value);
            Log2.i("Writing characteristic " + characteristic.getUuid() + " (" + new String(value) + ")");
            Bugfender.d("bluetooth", "Writing characteristic " + characteristic.getUuid() + " (" + new String(value) + ")");
            return bluetoothGatt.writeCharacteristic(characteristic);
        }
        return false;
    }

    /**
     * Shows the system prompt to turn Bluetooth on; the user's answer comes back to the activity's
     * onActivityResult with requestCode.
     */
    public static void requestEnableBluetooth(Activity activity, int requestCode) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * getDefaultAdapter returns null on hardware without Bluetooth; the resulting exception, like
     * any other, is reported as false.
     */
    public static boolean isBluetoothOn() {
        try {
            return BluetoothAdapter.getDefaultAdapter().isEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Codes 1 to 9 and UNBOND_REASON_ALREADY_PAIRED get fixed descriptions; every other value,
     * including 0 and negatives, gets Unknown.
     */
    public static String getUnbondReason(int reason) {
        switch (reason) {
            case UNBOND_REASON_AUTH_FAILED:
                return "(1) - A bond attempt failed because pins did not match, or remote device did not respond to pin request in time";
            case UNBOND_REASON_AUTH_REJECTED:
                return "(2) - A bond attempt failed because the other side explicitly rejected bonding";
            case UNBOND_REASON_AUTH_CANCELED:
                return "(3) - A bond attempt failed because we canceled the bonding process";
            case UNBOND_REASON_REMOTE_DEVICE_DOWN:
                return "(4) - A bond attempt failed because we could not contact the remote device";
            case UNBOND_REASON_DISCOVERY_IN_PROGRESS:
                return "(5) - A bond attempt failed because a discovery is in progress";
            case UNBOND_REASON_AUTH_TIMEOUT:
                return "(6) - A bond attempt failed because of authentication timeout";
            case UNBOND_REASON_REPEATED_ATTEMPTS:
                return "(7) - A bond attempt failed because of repeated attempts";
            case UNBOND_REASON_REMOTE_AUTH_CANCELED:
                return "(8) - A bond attempt failed because we received an Authentication Cancel by remote end";
            case UNBOND_REASON_REMOVED:
                return "(9) - An existing bond was explicitly revoked";
            case UNBOND_REASON_ALREADY_PAIRED:
                return "Looks like the device is already paired";
            default:
                return "Unknown";
        }
    }
}
