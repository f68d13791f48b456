/*
 * Runs the ANC user trigger procedure in mode 2, and in TWS also sends a relayed copy.
 * genRacePackets queues the command, raises the response timeout to 60000 and creates the state
 * machine. isExpectedResp then hands each incoming response to that machine, unwrapping relay
 * responses first. The machine reports through mListener, and only its result callback asks the
 * manager to pop this stage by TAG and continue. parsePayloadAndCheckCompeted marks the stored
 * packet Success and sets the timeout back to 1000.
 */
package com.lorvevel.libanc.stage;

import com.lorvevel.libanc.LorvevelAncMgr;
import com.lorvevel.libanc.model.AncUserTriggerSettings;
import com.lorvevel.libanc.statemachine.LorvevelAncUserTriggerStateListener;
import com.lorvevel.libanc.statemachine.LorvevelAncUserTriggerStateMachine;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.relay.RelayRespExtracter;

public class AncStageStartAncUserTrigger extends AncStage {

    /**
     * Two-byte command data holding the mode and a zero, shared by the direct and relayed packets.
     */
    private byte[] payload = new byte[2];
    private byte mMode;
    private LorvevelAncMgr mMgr;
    private boolean mIsTws = false;
    private boolean mIsAgentRight = false;
    private LorvevelAncUserTriggerStateMachine mStateMachine;

    public AncStageStartAncUserTrigger(LorvevelAncMgr ancMgr, boolean isTws, boolean isAgentRight) {
        super(ancMgr);
        TAG = "AncStageStartAncUserTrigger";
        mRaceId = 3603;
        mRaceRespType = 93;
        mRelayRaceId = mRaceId;
        mRelayRaceRespType = mRaceRespType;

        mMode = 2;
        mIsTws = isTws;
        mIsAgentRight = isAgentRight;
        mMgr = ancMgr;
    }

    private LorvevelAncUserTriggerStateListener mListener = new LorvevelAncUserTriggerStateListener(){
        @Override
        public void onResultUpdate(AncUserTriggerSettings result) {
            gLogger.d(TAG, "onResultUpdate");
            gLorvevelAncListenerMgr.notifyAncUserTriggerResult(result);
            // Removing the stage by TAG lets the manager move on once the state machine reports
            // its final result.
            mMgr.popSpecificStageNContinue(TAG);
        }

        @Override
        public void onStateUpdate(String result) {
            gLogger.d(TAG, result);
            gLorvevelAncListenerMgr.notifyAncUserTriggerState(result);
        }
    };

    /**
     * mStateMachine is only created in genRacePackets, so this may be called only after that.
     */
    public void setStopFlag(){
        mStateMachine.terminateManually();
    }

    @Override
    public void genRacePackets() {
        int idx = 0;
        payload[idx++] = mMode;
        payload[idx++] = 0;
        RacePacket cmdPacket = new RacePacket((byte) 0x5A, mRaceId, payload);
        mCmdPacketQueue.offer(cmdPacket);
        mCmdPacketMap.put(TAG, cmdPacket);

        if(mIsTws) {
            cmdPacket = new RacePacket((byte) 0x5A, mRelayRaceId, payload);
            cmdPacket = createWrappedRelayPacket(cmdPacket);
            mCmdPacketQueue.offer(cmdPacket);
            // This uses the same key as the direct packet, so in TWS the entry is replaced and
            // later lookups get the wrapped relay packet.
            mCmdPacketMap.put(TAG, cmdPacket);
        }

        // Allows up to 60000 for responses while the procedure runs, and
        // parsePayloadAndCheckCompeted lowers it to 1000.
        mMmiMgr.setRespTimeout(60000);
        mStateMachine = new LorvevelAncUserTriggerStateMachine("AncUserTriggerStateMachine", mMgr, mIsTws, mIsAgentRight, mListener);
    }

    @Override
    public synchronized boolean isExpectedResp(int id, int respType, byte[] payload) {
        // relayed responses are unwrapped before being handed to the state machine
        if(id == 0x0d01 && respType == 93){
            mIsRelay = true;
            // A relay response shorter than 9 bytes is dropped without reaching the state machine.
            if(payload.length < 9) return false;
        } else mIsRelay = false;

        try{
            byte[] newPayload = mIsRelay ? RelayRespExtracter.extractRelayRespPacket(payload) : payload;
            mStateMachine.receiveData(mIsRelay, newPayload);
        }catch (Exception e){
            gLogger.e(TAG, e.getMessage());
        }
        // Every path returns false. An extraction or state machine exception is only logged.
        return false;
    }

    @Override
    public void parsePayloadAndCheckCompeted(int id, byte[] payload, byte payloadLen, int respType) {
        gLogger.d(TAG, "resp status: " + payloadLen);
        RacePacket cmdPacket = mCmdPacketMap.get(TAG);
        cmdPacket.setPacketStatusEnum(PacketStatusEnum.Success);
        mStatusCode = 0;
        mMmiMgr.setRespTimeout(1000);
    }

}
