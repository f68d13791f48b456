// Stand-in for the headset vendor's SDK (com.lorvevel.*): unwraps a response the partner earbud sent through the agent.
package com.lorvevel.libbase.relay;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

import java.util.Arrays;

/**
 * A relayed response (id 0x0D01) carries, after its own 6-byte header, two route bytes and then the partner's
 * whole response packet: the inverse of AncStage.createWrappedRelayPacket's framing.
 */
public class RelayRespExtracter {

    /** Route bytes (channel, destination) between the relay header and the wrapped packet. */
    public static final int ROUTE_LEN = 2;

    public static byte[] extractRelayRespPacket(byte[] packet) {
        int start = RacePacket.HEADER_LEN + ROUTE_LEN;
        if (packet.length < start + RacePacket.HEADER_LEN) {
            throw new IllegalArgumentException("relay response too short: " + packet.length + " bytes");
        }
        return Arrays.copyOfRange(packet, start, packet.length);
    }
}
