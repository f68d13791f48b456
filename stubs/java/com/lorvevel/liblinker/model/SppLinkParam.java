// Stand-in for the headset vendor's SDK (com.lorvevel.*): the parameters of an SPP link.
package com.lorvevel.liblinker.model;

import java.util.UUID;

public class SppLinkParam extends LinkParam {

    private final UUID mUuid;

    public SppLinkParam(String address, UUID uuid) {
        super(address);
        mUuid = uuid;
    }

    public UUID getUuid() {
        return mUuid;
    }
}
