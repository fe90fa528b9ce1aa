/*
 * On each connectivity broadcast, this looks up the currently active network and starts
 * SyncWithServerService only when that network exists and is connected. Broadcasts for a lost
 * connection do nothing.
 */
package com.nordator.android.processingQueue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.nordator.android.util.Log2;

public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = conn.getActiveNetworkInfo();
		Log2.i("received connectivity broadcast: " + activeInfo);
		if(activeInfo != null && activeInfo.isConnected()) {
			Log2.i("We have connectivity: " + activeInfo.getTypeName());
			// From Android 8.0 (API 26), a start from the background must use
			// startForegroundService, and the service then has to call startForeground promptly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(new Intent(context, SyncWithServerService.class));
			} else {
				context.startService(new Intent(context, SyncWithServerService.class));
			}
		}
	}
}
