/*
 * Runs the same exchange as CpapConnection, a command ending in a carriage return followed by a
 * single-line response, but through RxJava. getCommandObservable wraps a command in an Observable
 * whose map step does the write and the read. connect must succeed first so the shared streams are
 * set, and nothing is sent until the Observable is subscribed.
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

import rx.Observable;
import rx.functions.Func1;

public class CpapObservableConnection2 {

    BluetoothSocket socket;

    BufferedReader bufferedReader;

    OutputStream outputStream;

    InputStream inputStream;

    /**
     * Runs on whatever thread subscribes and blocks on readLine; the thrown Error keeps the
     * IOException as its cause.
     */
    Func1<String, CpapTransaction> actionToResponseMap = new Func1<String, CpapTransaction>() {
        @Override
        public CpapTransaction call(String command) {
            try {
                outputStream.write((command + "\r").getBytes());
                String response = bufferedReader.readLine();
                return new CpapTransaction(command, response);
            } catch (IOException e) {
                // pass the exception to the onError method as a throwable
                throw new Error(e);
            }
        }
    };

    public CpapObservableConnection2(BluetoothSocket socket) {
        this.socket = socket;
    }

    public boolean connect() {
        try {
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();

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
     * The Observable is cold: each subscription sends the command again and reads another line, so
     * subscribing twice sends it twice.
     */
    public Observable<CpapTransaction> getCommandObservable(String command) {
        return Observable.just(command).map(actionToResponseMap);
    }


}
