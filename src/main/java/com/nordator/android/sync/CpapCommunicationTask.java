/*
 * Holds one text command and the callback for its reply. The command is ASCII-encoded with a
 * carriage return appended and handed out in chunks no larger than the shared chunk size. done
 * turns the collected reply into a string without its last byte and passes it to the callback.
 */
package com.nordator.android.sync;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

class CpapCommunicationTask {
    /**
     * The default of 20 is the standard 23-byte BLE MTU minus the 3-byte write header. setMtu
     * keeps the same 3-byte margin.
     */
    private static int maxChunkSize = 20;
    private byte[] commandToSend;
    private String command;
    /**
     * The count of command bytes already handed out. It is never reset, so a task sends its
     * command only once.
     */
    private int offset;

    private OnTaskResultCallback callback;

    static void setMtu(int mtu) {
        // Values below 23, the BLE minimum, leave the chunk size unchanged.
        if (mtu >= 23) {
            maxChunkSize = mtu - 3;
        }
    }

    CpapCommunicationTask(String command, OnTaskResultCallback callback) {
        this.command = command;
        try {
            if (command != null) {
                commandToSend = (command + '\r').getBytes("ASCII");
            } else {
                // A null command gets no bytes, and getNextCommandBytes rejects it before this
                // array is used.
                commandToSend = new byte[0];
            }
        } catch (UnsupportedEncodingException ex) { // It should always be on android, but just in case
            commandToSend = (command + '\r').getBytes();
        }
        offset = 0;
        this.callback = callback;
    }

    byte[] getNextCommandBytes() throws EmptyCommandException {
        // Both null and "" count as empty here.
        if (TextUtils.isEmpty(command)) {
            throw new EmptyCommandException();
        }

        byte[] nextBytes = null;
        // For example, "ABC" becomes 4 bytes; with 20-byte chunks the first call returns all 4 and
        // sets offset to 4. Every later call returns null.
        if (offset < commandToSend.length) {
            int maxNextOffset = offset + maxChunkSize;
            int nextOffset = Math.min(commandToSend.length, maxNextOffset);
            nextBytes = Arrays.copyOfRange(commandToSend, offset, nextOffset);
            offset = nextOffset;
        }
        return nextBytes;
    }

    void done(Context context, ByteArrayOutputStream responseBuffer) {
        String value = "";
        if (responseBuffer != null && responseBuffer.size() > 0) {
            byte[] byteValue = responseBuffer.toByteArray();
            // The last byte is dropped as the terminating carriage return. The remaining bytes are
            // decoded with the platform default charset.
            value = new String(byteValue, 0, byteValue.length - 1);
        }

        if (callback != null) {
            callback.onDone(command, value);
        }
    }

    @Override
    public String toString() {
        return command;
    }

    class EmptyCommandException extends Exception {

    }

    interface OnTaskResultCallback {
        public void onDone(String command, String result);
    }
}
