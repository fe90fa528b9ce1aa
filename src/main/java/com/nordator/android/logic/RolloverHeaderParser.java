/*
 * Reads fields at fixed character offsets of a hex header string, which must be at least 46
 * characters long. Each field is converted from little-endian byte order with
 * Integer.reverseBytes.
 */
package com.nordator.android.logic;

public class RolloverHeaderParser {


    final static long INT_MASK = 0xffffffffL;

    String hex;

    public RolloverHeaderParser(String hex) {
        this.hex = hex;
    }

    public long getMaxRecords(){
        // Eight hex digits form four bytes: "01000000" parses to 0x01000000 and reverses to 1.
        return Integer.reverseBytes(parseUnsignedInt(hex.substring(26, 34), 16));
    }

    public boolean getDidRollover(){
        int rolledOver = Integer.reverseBytes(parseUnsignedInt(hex.substring(44, 46), 16));
        return rolledOver != 0;
    }

    public int getRecordIndex(){
        return Integer.reverseBytes(parseUnsignedInt(hex.substring(36, 44), 16));
    }

    public static int parseUnsignedInt(String s, int radix) {
        long result = Long.parseLong(s, radix);
        // Rejects values outside 0 to 0xFFFFFFFF; the cast keeps the bit pattern, so "FFFFFFFF"
        // becomes -1.
        if ((result & INT_MASK) != result)
            throw new NumberFormatException("Input " + s + " in base " + radix + " is not in the range of an unsigned integer");
        return (int) result;
    }
}
