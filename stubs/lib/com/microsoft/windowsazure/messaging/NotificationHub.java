// Stand-in for Azure Notification Hubs' NotificationHub: the hub's registrations live in this process; send pushes to a tag.
package com.microsoft.windowsazure.messaging;

import android.content.Context;
import android.os.Bundle;

import com.microsoft.windowsazure.notifications.NotificationsManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class NotificationHub {

    /** Registrations by hub path, then by push handle. */
    private static final Map<String, Map<String, Registration>> hubs = new LinkedHashMap<>();

    private final String notificationHubPath;

    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
        this.notificationHubPath = notificationHubPath;
    }

    /**
     * Registering a handle again replaces its tags and keeps its registration ID.
     */
    public Registration register(String pnsHandle, String... tags) throws Exception {
        synchronized (hubs) {
            Map<String, Registration> registrations = hubs.get(notificationHubPath);
            if (registrations == null) hubs.put(notificationHubPath, registrations = new LinkedHashMap<>());
            Registration old = registrations.get(pnsHandle);
            Registration r = new Registration(old != null ? old.getRegistrationId() : UUID.randomUUID().toString(), tags);
            registrations.put(pnsHandle, r);
            return r;
        }
    }

    /**
     * Host side: pushes the message to the registrations of this hub with the tag. The device
     * here receives it once if any handle is registered under the tag. Returns whether it did.
     */
    public static boolean send(String notificationHubPath, String tag, Bundle message) throws ReflectiveOperationException {
        synchronized (hubs) {
            Map<String, Registration> registrations = hubs.get(notificationHubPath);
            boolean found = false;
            if (registrations != null) {
                for (Registration r : registrations.values()) found |= r.tags.contains(tag);
            }
            if (!found) return false;
        }
        return NotificationsManager.deliver(message);
    }
}
