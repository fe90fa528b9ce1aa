// Stand-in for Azure's NotificationsManager: remembers the app's handler class and hands it each push delivered.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

public class NotificationsManager {

    private static Context context;
    private static Class<? extends NotificationsHandler> handlerClass;

    public static void handleNotifications(Context context, String senderId,
                                           Class<? extends NotificationsHandler> notificationsHandler) {
        NotificationsManager.context = context.getApplicationContext();
        handlerClass = notificationsHandler;
    }

    /**
     * Host side: a push arrived. A new handler receives it; returns false when no handler is set.
     */
    public static boolean deliver(Bundle message) throws ReflectiveOperationException {
        if (handlerClass == null) return false;
        handlerClass.newInstance().onReceive(context, message);
        return true;
    }
}
