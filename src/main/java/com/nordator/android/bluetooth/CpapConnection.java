/*
 * Provides a blocking, line-based command channel over a Bluetooth socket. connect takes the
 * socket's streams, sendCommand writes a command ending in a carriage return and reads one
 * response line, and close shuts the socket. connect must succeed before sendCommand, since the
 * streams are null until then.
 */
package com.nordator.android.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.bugfender.sdk.Bugfender;
import com.nordator.android.bluetooth.model.CpapTransaction;
import com.nordator.android.util.Log2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class CpapConnection implements ICpapConnection {

    BluetoothSocket socket;

    BufferedReader bufferedReader;

    OutputStream outputStream;

    InputStream inputStream;


    public CpapConnection(BluetoothSocket socket) {
        this.socket = socket;
    }

    public boolean connect() {
        try {
            Log2.d("connecting");
            Bugfender.d("bluetooth", "connecting");
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();

            // The wrapper lets readLine accept a response ending in \r, \n or \r\n; bytes are
            // decoded in the platform charset.
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void close() {
        Log2.d("closing socket");
        Bugfender.d("bluetooth", "closing socket");
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks until a full response line arrives. An I/O failure yields null, and end of stream
     * gives a transaction whose response is null.
     */
    public CpapTransaction sendCommand(String command) {
        try {
            outputStream.write((command + "\r").getBytes());
            String result = bufferedReader.readLine();
            Log2.d("command: " + command + " response: " + result);
            Bugfender.d("bluetooth", "command: " + command + " response: " + result);
            return new CpapTransaction(command, result);
        } catch (IOException e) {
            return null;
        }
    }

}
