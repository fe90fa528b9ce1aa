/*
 * For each push message, posts a notification that shows the "message" extra and opens
 * StartupActivity when tapped. It then starts SyncWithServerService so data is synced with the
 * server.
 */
package com.nordator.android.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.nordator.android.R;
import com.nordator.android.StartupActivity;
import com.nordator.android.processingQueue.SyncWithServerService;
import com.microsoft.windowsazure.notifications.NotificationsHandler;

public class NotificationHandler extends NotificationsHandler {

    private static final int NOTIFICATION_ID = 279;

    public NotificationHandler() {
    }

    @Override
    public void onReceive(Context context, Bundle bundle) {
        super.onReceive(context, bundle);

        // This is null when the push has no "message" extra, and the notification is then posted
        // without body text.
        String nhMessage = bundle.getString("message");

        Intent intent = new Intent(context, StartupActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP removes
        // any activities above an existing StartupActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(nhMessage)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(nhMessage));

        mBuilder.setContentIntent(contentIntent);
        // Because the ID is fixed, each new message replaces the previous notification instead of
        // adding another.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

        // Start the Syncing Data Service when we get a notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // From Android O a background start must use startForegroundService, and the started
            // service must then call startForeground.
            context.startForegroundService(new Intent(context, SyncWithServerService.class));
        } else {
            context.startService(new Intent(context, SyncWithServerService.class));
        }

    }

}
