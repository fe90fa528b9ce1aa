/*
 * Splash screen that looks for a paired DV6 Bluetooth device and moves to MainNavActivity once one
 * is found or when the user taps connect. handleConnectionState runs on every onStart, so the
 * lookup repeats whenever the screen comes back into view. Errors from the finder are shown as
 * short toasts.
 */
package com.nordator.android.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.nordator.android.R;
import com.nordator.android.bluetooth.Dv6BluetoothDeviceFinder;

import java.util.NoSuchElementException;

import rx.functions.Action1;

public class ConnectToDeviceSplashActivity extends NordatorFragmentActivity {
  public static final String DV6_MATCH_STRING = "dv6";

  View connectButton;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.connect_to_device_splash);

    connectButton = findViewById(R.id.connect_button);

    connectButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        openDashboard();
      }
    });
  }

  @Override protected void onStart() {
    super.onStart();
    handleConnectionState();
  }

  public void handleConnectionState() {
    Dv6BluetoothDeviceFinder finder = new Dv6BluetoothDeviceFinder();
    finder.getDv6Observable().subscribe(new Action1<BluetoothDevice>() {
      @Override public void call(BluetoothDevice bluetoothDevice) {
        openDashboard();
      }
    }, new Action1<Throwable>() {
      @Override public void call(Throwable throwable) {
        // IllegalArgumentException is reported as too many paired CPAPs and NoSuchElementException
        // as none found; any other error is dropped without a message.
        if (throwable instanceof IllegalArgumentException) {
          Toast.makeText(ConnectToDeviceSplashActivity.this, R.string.error_too_many_cpaps, Toast.LENGTH_SHORT).show();
        }
        else if (throwable instanceof NoSuchElementException) {
          Toast.makeText(ConnectToDeviceSplashActivity.this, R.string.error_no_cpaps_found, Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  public void openDashboard() {
    startActivity(MainNavActivity.class);
    // Finishing removes the splash, so Back from the dashboard does not return here.
    finish();
  }

  public Intent getOpenBluetoothIntent() {
    // The intent opens the system Bluetooth settings screen.
    final Intent enableBtIntent = new Intent();
    enableBtIntent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
    return enableBtIntent;
  }

  public static void getBluetoothDevice() {
  }
}
