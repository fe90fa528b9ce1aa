/*
 * Console that finds the paired DV6 device, opens a Bluetooth socket to it and lets the user send
 * raw commands, showing each CpapTransaction as text. Device lookup hands off to a new thread,
 * where onConnect blocks on the socket connect. Once CpapObservableConnection2 reports success,
 * the UI is wired on the main thread with a free-text send button and two buttons with fixed
 * commands. The connection field is shared by those handlers and closed in onDestroy.
 */
package com.nordator.android.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nordator.android.R;
import com.nordator.android.bluetooth.BluetoothConnector;
import com.nordator.android.bluetooth.CpapObservableConnection2;
import com.nordator.android.bluetooth.Dv6BluetoothDeviceFinder;
import com.nordator.android.bluetooth.model.CpapTransaction;
import com.nordator.android.util.Log2;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.NoSuchElementException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ConsoleActivity extends NordatorActionbarActivity {
  /**
   * ACTS AS:
   * - a console for sending commands to the nordator and receiving responses
   */
  CpapObservableConnection2 connection;

  EditText edit;
  Button button;
  TextView text;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.console);
    edit = (EditText) findViewById(R.id.console_edit);
    button = (Button) findViewById(R.id.console_send);
    text = (TextView) findViewById(R.id.console_response);

    Dv6BluetoothDeviceFinder finder = new Dv6BluetoothDeviceFinder();
    // observeOn with a new thread moves onConnect off the main thread, where the blocking socket
    // connect would otherwise freeze the UI.
    finder.getDv6Observable()
        .observeOn(Schedulers.newThread())
        .subscribe(new Action1<BluetoothDevice>() {
          @Override public void call(BluetoothDevice bluetoothDevice) {
            onConnect(bluetoothDevice);
          }
        }, new Action1<Throwable>() {
          @Override public void call(final Throwable throwable) {
            // The error also arrives on the new thread; the text is set on the main thread.
            runOnUiThread(new Runnable() {
              @Override public void run() {
                // A NullPointerException from the finder is reported as Bluetooth being
                // unsupported; errors of any type not listed here leave the text unchanged.
                if (throwable instanceof NullPointerException) {
                  Log2.d("This device does not support bluetooth");
                  text.setText("This device does not support bluetooth");
                }

                else if (throwable instanceof IllegalArgumentException) {
                  Log2.d("Please ensure you are paired to only one CPAP device");
                  text.setText("Please ensure you are paired to only one CPAP device");
                }
                else if (throwable instanceof NoSuchElementException) {
                  Log2.d("No compatible paired CPAP devices found");
                  text.setText("No compatible paired CPAP devices found");
                }
              }
            });
          }
        });
  }

  /**
   * Runs on the finder's new thread, so every UI change it makes goes through the main-thread
   * scheduler.
   */
  void onConnect(final BluetoothDevice bluetoothDevice) {
    BluetoothSocket socket = null;
    try {
      socket = BluetoothConnector.getSocketForDevice(bluetoothDevice);
      Log2.d("connecting");
      // connect blocks until the link is up or fails with IOException.
      socket.connect();
      Log2.d("connected");
      connection = new CpapObservableConnection2(socket);
      Log2.d("starting");
      // If connect returns false, nothing is shown and the console gets no send handlers.
      if (connection.connect()) {
        // Observable.just(1) only serves to hop onto the main thread for the UI changes. addSub
        // ties the subscription to the activity, so onDestroy clears it.
        addSub(Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
          @Override public void call(Integer integer) {
            text.setText("connected, you may now send commands");
            button.setText("send command");
            button.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                String command = edit.getText().toString();
                // The command is sent exactly as typed, with no trimming, and each tap starts its
                // own request on the io scheduler.
                connection.getCommandObservable(command)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CpapTransaction>() {
                      @Override public void call(CpapTransaction cpapTransaction) {
                        text.setText(cpapTransaction.toString());
                      }
                    }, new Action1<Throwable>() {
                      // Command errors are ignored, so a failed command leaves the previous
                      // response on screen.
                      @Override public void call(Throwable throwable) {}
                    });
              }
            });

            findViewById(R.id.console_sc).setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                // Same flow as the send button, but with the fixed command "SC".
                connection.getCommandObservable("SC").subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CpapTransaction>() {
                      @Override public void call(CpapTransaction cpapTransaction) {
                        text.setText(cpapTransaction.toString());
                      }
                    }, new Action1<Throwable>() {
                      @Override public void call(Throwable throwable) {}
                    });
              }
            });

            findViewById(R.id.console_us).setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                // Same flow, with the fixed command "Us".
                connection.getCommandObservable("Us")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CpapTransaction>() {
                      @Override public void call(CpapTransaction cpapTransaction) {
                        text.setText(cpapTransaction.toString());
                      }
                    }, new Action1<Throwable>() {
                      @Override public void call(Throwable throwable) {}
                    });
              }
            });
          }
        }, new Action1<Throwable>() {
          // An error while wiring the UI is ignored.
          @Override public void call(Throwable throwable) {
          }
        }));
      }
    }
    catch (NoSuchMethodException | IOException | IllegalAccessException | InvocationTargetException e) {
      // Failures are only logged here, and the user sees no change. A socket that did not
      // connect is closed, since no connection holds it for onDestroy.
      e.printStackTrace();
      Log2.d("error connecting via bluetooth");
      if (socket != null)
        try {
          socket.close();
        } catch (IOException closeFailed) {
        }
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // connection stays null when connecting failed, hence the check.
    if (connection != null)
      connection.close();
  }
}
