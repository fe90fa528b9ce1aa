// Stand-in for Azure's NotificationsHandler: NotificationsManager.deliver calls onReceive on the app's subclass.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

public class NotificationsHandler {

    public void onReceive(Context context, Bundle bundle) {
    }
}
