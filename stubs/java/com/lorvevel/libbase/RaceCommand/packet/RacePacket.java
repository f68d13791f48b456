// Stand-in for the headset vendor's SDK (com.lorvevel.*): a command or response packet to/from the headset.
package com.lorvevel.libbase.RaceCommand.packet;

import com.lorvevel.libutils.Converter;

/**
 * Framing used by the stand-in (the stages read their response data from index 6 on):
 * [0] channel 0x05, [1] type, [2..3] length of id + data (little endian), [4..5] id (little endian), [6..] data.
 */
public class RacePacket {

    public static final int HEADER_LEN = 6;
    public static final byte CHANNEL = 0x05;

    private final byte mType;
    private final int mId;
    private final byte[] mPayload;
    private PacketStatusEnum mPacketStatusEnum = PacketStatusEnum.NotSend;

    public RacePacket(byte type, int id, byte[] payload) {
        mType = type;
        mId = id;
        mPayload = payload == null ? new byte[0] : payload;
    }

    public byte getType() {
        return mType;
    }

    public int getId() {
        return mId;
    }

    public byte[] getPayload() {
        return mPayload;
    }

    public void setPacketStatusEnum(PacketStatusEnum status) {
        mPacketStatusEnum = status;
    }

    /** The whole packet as it goes over the link. */
    public byte[] getRaw() {
        byte[] raw = new byte[HEADER_LEN + mPayload.length];
        raw[0] = CHANNEL;
        raw[1] = mType;
        System.arraycopy(Converter.shortToBytes((short) (2 + mPayload.length)), 0, raw, 2, 2);
        System.arraycopy(Converter.shortToBytes((short) mId), 0, raw, 4, 2);
        System.arraycopy(mPayload, 0, raw, HEADER_LEN, mPayload.length);
        return raw;
    }
}
