/*
 * Static settings read when building the NotificationHub: the hub name and listen connection
 * string, plus a sender ID.
 */
package com.nordator.android.notification;

public class NotificationSettings {

    public static String HubName = "<HUB_NAME>";
    public static String HubListenConnectionString =
            "Endpoint=sb://notification-hub.example/;" +
            "SharedAccessKeyName=DefaultListenSharedAccessSignature;" +
            "SharedAccessKey=<SHARED_ACCESS_KEY>";

    public static String SenderId = "<SENDER_ID>";
}
