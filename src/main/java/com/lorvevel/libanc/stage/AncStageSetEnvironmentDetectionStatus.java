/*
 * Turns Environment Detection on or off. genRacePackets sends type byte 3 followed by 1 or 0, and
 * stores the packet under TAG. parsePayloadAndCheckCompeted takes that stored packet, checks that
 * the response carries type 3 at index 7 and marks the packet Success. It then reports a status to
 * the listener manager that comes either from the request or from the response.
 */
package com.lorvevel.libanc.stage;

import com.lorvevel.libanc.LorvevelAncMgr;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libutils.Converter;

/**
 * ANC setting for set current Environment Detection setting
 * <p>
 *
 */
public class AncStageSetEnvironmentDetectionStatus extends AncStage {

    private int mType = 3;
    private int mIsEnable = 0x00;

    public AncStageSetEnvironmentDetectionStatus(LorvevelAncMgr ancMgr, boolean isEnable) {
        super(ancMgr);
        TAG = "AncStageSetEnvironmentDetectionStatus";
        mRaceId = 3607;
        mRaceRespType = 91;
        // The flag is stored as 1 or 0 because genRacePackets writes it directly as the second
        // data byte.
        mIsEnable = isEnable ? 1 : 0;
    }

    @Override
    public void genRacePackets() {
        byte[] raceData = new byte[2];
        int idx = 0;
        raceData[idx++] = (byte)mType;
        raceData[idx++] = (byte)mIsEnable;
        RacePacket cmdPacket = new RacePacket((byte) 0x5A, mRaceId, raceData);
        mCmdPacketQueue.offer(cmdPacket);
        mCmdPacketMap.put(TAG, cmdPacket);
    }

    @Override
    public void parsePayloadAndCheckCompeted(int id, byte[] payload, byte payloadLen, int respType) {
        gLogger.d(TAG, "resp packet: " + Converter.byte2HexStr(payload));
        RacePacket cmdPacket = mCmdPacketMap.get(TAG);

        //***check respId is matched***//
        if(id != mRaceId) return;

        //***check resp data***//
        int idx = 7;
        // Index 8 can be read below, so at least 9 bytes are required.
        if(payload.length < idx + 2) return;
        if(payload[idx++] != mType) return;

        //***set status and trigger feedback***//
        cmdPacket.setPacketStatusEnum(PacketStatusEnum.Success);
        mIsRespSuccess = true;
        mStatusCode = 0;
        // When payloadLen is zero, the requested value, 1 or 0, is reported as the new state.
        // Otherwise payload[8] is reported. Either way the first argument is payload[6], since idx
        // is 8 here.
        if(payloadLen == 0x00) {
            gLorvevelAncListenerMgr.notifyEnvironmentDetectionStatus(payload[idx - 2], (byte) mIsEnable);
        } else {
            gLorvevelAncListenerMgr.notifyEnvironmentDetectionStatus(payload[idx - 2], payload[idx++]);
        }
    }

}
