// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: the transport
// of the link to the headset.
package com.lorvevel.sdk.api.utils;

public enum ConnectionProtocol {
    PROTOCOL_SPP
}
