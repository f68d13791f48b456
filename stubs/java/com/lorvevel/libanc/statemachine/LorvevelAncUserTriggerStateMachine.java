// Stand-in for the headset vendor's SDK (com.lorvevel.*): a plain state machine for user-triggered ANC. Each
// response to the trigger command (id 3603, type 93) is reported as a state; the result comes once the agent (and,
// for TWS, the partner) has answered, or on terminateManually(), and only once.
package com.lorvevel.libanc.statemachine;

import com.lorvevel.libanc.LorvevelAncMgr;
import com.lorvevel.libanc.model.AncUserTriggerSettings;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libutils.Converter;

import java.util.Arrays;

public class LorvevelAncUserTriggerStateMachine {

    private static final int RACE_ID = 3603;
    private static final int RESP_TYPE = 93;

    private final String mName;
    private final boolean mIsTws;
    private final boolean mIsAgentRight;
    private final LorvevelAncUserTriggerStateListener mListener;
    private byte[] mAgentData;
    private byte[] mPartnerData;
    private boolean mIsFinished = false;

    public LorvevelAncUserTriggerStateMachine(String name, LorvevelAncMgr mgr, boolean isTws, boolean isAgentRight,
                                              LorvevelAncUserTriggerStateListener listener) {
        mName = name;
        mIsTws = isTws;
        mIsAgentRight = isAgentRight;
        mListener = listener;
    }

    /** A response packet (the partner's one already unwrapped when isRelay). */
    public synchronized void receiveData(boolean isRelay, byte[] packet) {
        if (mIsFinished || packet.length <= RacePacket.HEADER_LEN) return;
        int id = Converter.bytesToShort(packet[5], packet[4]) & 0xFFFF;
        if (id != RACE_ID || (packet[1] & 0xFF) != RESP_TYPE) return;

        byte[] data = Arrays.copyOfRange(packet, RacePacket.HEADER_LEN, packet.length);
        AgentPartnerEnum side = isRelay ? AgentPartnerEnum.PARTNER : AgentPartnerEnum.AGENT;
        if (isRelay) mPartnerData = data;
        else mAgentData = data;
        mListener.onStateUpdate(mName + ": " + side + " answered " + Converter.byte2HexStr(data));

        if (mAgentData != null && (!mIsTws || mPartnerData != null)) finish();
    }

    public synchronized void terminateManually() {
        if (!mIsFinished) finish();
    }

    private void finish() {
        mIsFinished = true;
        AncUserTriggerSettings result = mIsAgentRight
                ? new AncUserTriggerSettings(mPartnerData, mAgentData)
                : new AncUserTriggerSettings(mAgentData, mPartnerData);
        mListener.onResultUpdate(result);
    }
}
