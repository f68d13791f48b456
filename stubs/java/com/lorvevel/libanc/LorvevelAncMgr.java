// Stand-in for the headset vendor's SDK (com.lorvevel.*): runs ANC stages one after another. There is no link to a
// headset here: the packets a stage sends are kept in getSentPackets(), and the headset's responses are fed in
// through handleResp(byte[]).
package com.lorvevel.libanc;

import com.lorvevel.libanc.stage.AncStage;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libutils.Converter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LorvevelAncMgr {

    private final LorvevelAncListenerMgr mListenerMgr = new LorvevelAncListenerMgr();
    private final LinkedList<AncStage> mStageQueue = new LinkedList<>();
    private final List<RacePacket> mSentPackets = new ArrayList<>();
    private int mRespTimeout = 1000;

    public LorvevelAncListenerMgr getListenerMgr() {
        return mListenerMgr;
    }

    /** Queues a stage; it runs at once when no other stage is running. */
    public synchronized void addStage(AncStage stage) {
        mStageQueue.offer(stage);
        if (mStageQueue.size() == 1) runCurrentStage();
    }

    /** Every packet the stages have sent, in order. */
    public synchronized List<RacePacket> getSentPackets() {
        return new ArrayList<>(mSentPackets);
    }

    /** How long the running stage may wait for the headset (ms); kept only, as nothing here times out. */
    public void setRespTimeout(int timeoutMs) {
        mRespTimeout = timeoutMs;
    }

    /** Removes the stage with this tag; when it was the running one, the next stage runs. */
    public synchronized void popSpecificStageNContinue(String tag) {
        boolean wasCurrent = false;
        for (Iterator<AncStage> it = mStageQueue.iterator(); it.hasNext(); ) {
            AncStage stage = it.next();
            if (stage.getTag().equals(tag)) {
                wasCurrent = stage == mStageQueue.peek();
                it.remove();
                break;
            }
        }
        if (wasCurrent) runCurrentStage();
    }

    /**
     * A response packet from the headset (framed as RacePacket.getRaw()), handed to the running stage; its first data
     * byte is the response status. A stage that reports success is done, and the next one runs.
     */
    public synchronized void handleResp(byte[] packet) {
        AncStage stage = mStageQueue.peek();
        if (stage == null || packet.length < RacePacket.HEADER_LEN) return;
        int type = packet[1] & 0xFF;
        int id = Converter.bytesToShort(packet[5], packet[4]) & 0xFFFF;
        byte status = packet.length > RacePacket.HEADER_LEN ? packet[RacePacket.HEADER_LEN] : 0;
        if (!stage.isExpectedResp(id, type, packet)) return;
        stage.parsePayloadAndCheckCompeted(id, packet, status, type);
        if (stage.isRespSuccess() && mStageQueue.peek() == stage) {
            mStageQueue.poll();
            runCurrentStage();
        }
    }

    private void runCurrentStage() {
        AncStage stage = mStageQueue.peek();
        if (stage == null) return;
        stage.start();
        RacePacket packet;
        while ((packet = stage.pollCmdPacket()) != null) {
            mSentPackets.add(packet);
        }
    }
}
