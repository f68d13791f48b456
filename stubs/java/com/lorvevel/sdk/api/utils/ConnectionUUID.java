// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: the service
// UUID a link is opened on.
package com.lorvevel.sdk.api.utils;

import java.util.UUID;

public class ConnectionUUID {

    private final UUID mUuid;

    public ConnectionUUID(UUID uuid) {
        mUuid = uuid;
    }
}
