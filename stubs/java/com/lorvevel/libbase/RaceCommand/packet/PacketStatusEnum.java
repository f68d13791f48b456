// Stand-in for the headset vendor's SDK (com.lorvevel.*): the state of a command packet.
package com.lorvevel.libbase.RaceCommand.packet;

public enum PacketStatusEnum {
    /** Not answered yet, or answered with a failure status. */
    NotSend,
    /** The headset answered it successfully. */
    Success
}
