/*
 * Reads the device's current User Unaware setting. genRacePackets queues one packet with type byte
 * 2 and action byte 2 and stores it in the command map under TAG. parsePayloadAndCheckCompeted
 * takes that stored packet, so it depends on genRacePackets having run. It then checks the
 * response, marks the packet Success and passes two response bytes to the listener manager.
 */
package com.lorvevel.libanc.stage;

import com.lorvevel.libanc.LorvevelAncMgr;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libutils.Converter;

/**
 * ANC setting for get current User Unaware setting
 * <p>
 *
 */
public class AncStageGetUserUnawareStatus extends AncStage {

    private int mType = 2;
    private int mAction = 2;

    public AncStageGetUserUnawareStatus(LorvevelAncMgr ancMgr) {
        super(ancMgr);
        TAG = "AncStageGetUserUnawareStatus";
        mRaceId = 3607;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        byte[] raceData = new byte[2];
        int idx = 0;
        raceData[idx++] = (byte)mType;
        raceData[idx++] = (byte)mAction;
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
        // Requires at least 9 bytes because index 8 is read below.
        if(payload.length < idx + 2) return;
        if(payload[idx++] != mType) return;

        //***set status and trigger feedback***//
        cmdPacket.setPacketStatusEnum(PacketStatusEnum.Success);
        mIsRespSuccess = true;
        mStatusCode = 0;
        // With idx at 8 this forwards payload[6] and payload[8].
        gLorvevelAncListenerMgr.notifyUserUnawareStatus(payload[idx - 2], payload[idx++]);
    }

}
