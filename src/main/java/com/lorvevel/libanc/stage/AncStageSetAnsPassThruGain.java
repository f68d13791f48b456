/*
 * Sets the ANS pass-through gain. genRacePackets queues one 4-byte command holding 0x00, 0x0f and
 * the gain as two bytes, and stores it under TAG. parsePayloadAndCheckCompeted accepts only a
 * matching response that echoes 0x00 and 0x0f, and uses the status length to decide between
 * Success and NotSend.
 */
package com.lorvevel.libanc.stage;

import com.lorvevel.libanc.LorvevelAncMgr;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libutils.Converter;

public class AncStageSetAnsPassThruGain extends AncStage {


    /**
     * Signed 16-bit gain from the constructor, written into bytes 2 and 3 of the command data.
     */
    short mGain = 0;

    public AncStageSetAnsPassThruGain(LorvevelAncMgr ancMgr, short gain) {
        super(ancMgr);
        // TAG is both the log tag and the map key, and genRacePackets and
        // parsePayloadAndCheckCompeted each use it, so the stored packet is still found.
        TAG = "AncStageSetAncPassThruGain";
        mGain = gain;
        mRaceId = 3590;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        //[payload]           00 0f  <gain, 2 bytes>
        byte[] raceData = new byte[4];

        int idx = 0;
        raceData[idx++] = 0x00;
        raceData[idx++] = 0x0f;

        byte[] gain = Converter.shortToBytes(mGain);
        // Copies exactly two bytes, filling the array, with the byte order set by
        // Converter.shortToBytes.
        System.arraycopy(gain, 0, raceData, idx, 2);

        RacePacket cmdPacket = new RacePacket((byte) 0x5A, mRaceId, raceData);

        mCmdPacketQueue.offer(cmdPacket);
        mCmdPacketMap.put(TAG, cmdPacket);
    }


    @Override
    public void parsePayloadAndCheckCompeted(int id, byte[] payload, byte payloadLen, int respType) {
        gLogger.d(TAG, " resp packet: " + Converter.byte2HexStr(payload));

        //***check respId is matched***//
        if(id != mRaceId)return;

        //***check resp data***//
        if(payload[6] != 0x00)return;
        if(payload[7] != 0x0f)return;

        RacePacket cmdPacket = mCmdPacketMap.get(TAG);
        // A payloadLen of zero counts as success; any other value leaves the packet NotSend and
        // sends no notification.
        if(payloadLen == 0x00) {
            cmdPacket.setPacketStatusEnum(PacketStatusEnum.Success);
            mIsRespSuccess = true;
            mStatusCode = 0;
            // Reads the device's reported gain from bytes 8 and 9, passing byte 9 first.
            short gain = Converter.bytesToShort(payload[9], payload[8]);
            gLorvevelAncListenerMgr.notifySetAncPassThruGain(gain);
        } else {
            cmdPacket.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }

}
