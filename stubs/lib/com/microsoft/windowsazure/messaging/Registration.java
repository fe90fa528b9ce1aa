// Stand-in for Azure Notification Hubs' Registration: a push handle's tags, under a registration ID.
package com.microsoft.windowsazure.messaging;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Registration {

    private final String registrationId;
    final Set<String> tags;

    Registration(String registrationId, String... tags) {
        this.registrationId = registrationId;
        this.tags = new HashSet<>(Arrays.asList(tags));
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
