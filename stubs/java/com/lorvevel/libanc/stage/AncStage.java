// Stand-in for the headset vendor's SDK (com.lorvevel.*): the base of the ANC stages that LorvevelAncMgr runs.
package com.lorvevel.libanc.stage;

import com.lorvevel.libanc.LorvevelAncListenerMgr;
import com.lorvevel.libanc.LorvevelAncMgr;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libbase.relay.RelayRespExtracter;
import com.lorvevel.libutils.LorvevelLogger;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class AncStage {

    /** Id of the command that carries a packet to the partner earbud. */
    public static final int RELAY_RACE_ID = 0x0D00;

    protected static final LorvevelLogger gLogger = new LorvevelLogger();

    protected String TAG = "AncStage";
    protected int mRaceId;
    protected int mRaceRespType;
    protected int mRelayRaceId;
    protected int mRelayRaceRespType;
    protected boolean mIsRelay = false;
    protected Queue<RacePacket> mCmdPacketQueue = new ConcurrentLinkedQueue<>();
    protected Map<String, RacePacket> mCmdPacketMap = new ConcurrentHashMap<>();
    protected LorvevelAncListenerMgr gLorvevelAncListenerMgr;
    protected LorvevelAncMgr mMmiMgr;
    protected boolean mIsRespSuccess = false;
    protected int mStatusCode = -1;

    public AncStage(LorvevelAncMgr ancMgr) {
        mMmiMgr = ancMgr;
        gLorvevelAncListenerMgr = ancMgr.getListenerMgr();
    }

    /** Puts the stage's command packets in mCmdPacketQueue (and mCmdPacketMap under TAG). */
    public abstract void genRacePackets();

    /** Reads a response that isExpectedResp accepted; payloadLen is the response's status byte. */
    public abstract void parsePayloadAndCheckCompeted(int id, byte[] payload, byte payloadLen, int respType);

    public boolean isExpectedResp(int id, int respType, byte[] payload) {
        return id == mRaceId && respType == mRaceRespType;
    }

    public void start() {
        mIsRespSuccess = false;
        genRacePackets();
    }

    public RacePacket pollCmdPacket() {
        return mCmdPacketQueue.poll();
    }

    public String getTag() {
        return TAG;
    }

    public boolean isRespSuccess() {
        return mIsRespSuccess;
    }

    /** Wraps a whole packet for the partner: relay id 0x0D00, data = route (channel, partner) + the packet. */
    protected RacePacket createWrappedRelayPacket(RacePacket packet) {
        byte[] raw = packet.getRaw();
        byte[] data = new byte[RelayRespExtracter.ROUTE_LEN + raw.length];
        data[0] = RacePacket.CHANNEL;
        data[1] = (byte) AgentPartnerEnum.PARTNER.ordinal();
        System.arraycopy(raw, 0, data, RelayRespExtracter.ROUTE_LEN, raw.length);
        return new RacePacket(packet.getType(), RELAY_RACE_ID, data);
    }
}
