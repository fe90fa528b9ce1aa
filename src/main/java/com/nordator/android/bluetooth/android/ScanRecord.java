package com.nordator.android.bluetooth.android;

import android.util.SparseArray;

import java.util.Arrays;

/**
 * The parts of a BLE advertisement the pairing reads: the manufacturer specific data, keyed by the
 * company id.
 */
public class ScanRecord {
    private static final int DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    private final SparseArray<byte[]> manufacturerSpecificData;

    private ScanRecord(SparseArray<byte[]> manufacturerSpecificData) {
        this.manufacturerSpecificData = manufacturerSpecificData;
    }

    /**
     * The record is a run of structures: a length byte, then that many bytes of which the first is
     * the type. A manufacturer structure starts its data with the little-endian 16-bit company id.
     * Reading stops at a zero length (the padding after the last structure) or at a structure that
     * runs past the end.
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        SparseArray<byte[]> manufacturerData = new SparseArray<>();
        int pos = 0;
        while (pos < scanRecord.length) {
            int length = scanRecord[pos++] & 0xFF;
            if (length == 0 || pos + length > scanRecord.length) break;
            if ((scanRecord[pos] & 0xFF) == DATA_TYPE_MANUFACTURER_SPECIFIC_DATA && length >= 3) {
                int companyId = ((scanRecord[pos + 2] & 0xFF) << 8) | (scanRecord[pos + 1] & 0xFF);
                manufacturerData.put(companyId, Arrays.copyOfRange(scanRecord, pos + 3, pos + length));
            }
            pos += length;
        }
        return new ScanRecord(manufacturerData);
    }

    public SparseArray<byte[]> getManufacturerSpecificData() {
        return manufacturerSpecificData;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("ScanRecord [manufacturerSpecificData={");
        for (int i = 0; i < manufacturerSpecificData.size(); i++) {
            if (i > 0) text.append(", ");
            text.append(manufacturerSpecificData.keyAt(i)).append('=').append(Arrays.toString(manufacturerSpecificData.valueAt(i)));
        }
        return text.append("}]").toString();
    }
}
