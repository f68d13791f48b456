/*
 * Unit tests for the ANC stages. Each stage is queued on a LorvevelAncMgr, its sent packets are
 * checked, and reply packets built in the test are fed to handleResp. A listener records each
 * callback as a string in heard, so each test compares both the calls and their order.
 */
package com.lorvevel.libanc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorvevel.libanc.model.AncUserTriggerSettings;
import com.lorvevel.libanc.stage.AncStage;
import com.lorvevel.libanc.stage.AncStageGetEnvironmentDetectionStatus;
import com.lorvevel.libanc.stage.AncStageGetUserUnawareStatus;
import com.lorvevel.libanc.stage.AncStageSetAnsPassThruGain;
import com.lorvevel.libanc.stage.AncStageSetEnvironmentDetectionStatus;
import com.lorvevel.libanc.stage.AncStageSetUserUnawareStatus;
import com.lorvevel.libanc.stage.AncStageStartAncUserTrigger;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libutils.Converter;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** The ANC stages in src/main run by the SDK stand-in, with responses fed in the headset's place. */
public class AncStagesTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with a fresh manager, an empty
     * heard list and no result.
     */
    private final LorvevelAncMgr mgr = new LorvevelAncMgr();
    private final List<String> heard = new ArrayList<>();
    private AncUserTriggerSettings result;

    @Before
    public void listen() {
        mgr.getListenerMgr().addListener(new LorvevelAncListener() {
            // Bytes concatenate as signed decimals, so status 0 and value 1 appear as "0 1".
            @Override public void onEnvironmentDetectionStatus(byte s, byte v) { heard.add("env " + s + " " + v); }
            @Override public void onUserUnawareStatus(byte s, byte v) { heard.add("unaware " + s + " " + v); }
            @Override public void onSetAncPassThruGain(short gain) { heard.add("gain " + gain); }
            @Override public void onAncUserTriggerState(String state) { heard.add(state); }
            @Override public void onAncUserTriggerResult(AncUserTriggerSettings r) { result = r; heard.add("result"); }
        });
    }

    /** A response packet as the headset frames it: header, then status and data. */
    private static byte[] resp(int type, int id, int... data) {
        // Each int keeps only its low 8 bits; for example, resp(0x5B, 3607, 0, 2, 1) gives the
        // payload 00 02 01.
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) bytes[i] = (byte) data[i];
        return new RacePacket((byte) type, id, bytes).getRaw();
    }

    private int lastSentId() {
        List<RacePacket> sent = mgr.getSentPackets();
        return sent.get(sent.size() - 1).getId();
    }

    @Test
    public void eachStageQueuesItsPacket() {
        // The key is the expected text: the packet id, then its payload in hex. In the gain case,
        // the short 0x0102 shows as 02 01, low byte first.
        Map<String, Function<LorvevelAncMgr, AncStage>> cases = new LinkedHashMap<>();
        cases.put("3607: 02 02", AncStageGetUserUnawareStatus::new);
        cases.put("3607: 03 02", AncStageGetEnvironmentDetectionStatus::new);
        cases.put("3607: 02 01", m -> new AncStageSetUserUnawareStatus(m, true));
        cases.put("3607: 03 00", m -> new AncStageSetEnvironmentDetectionStatus(m, false));
        cases.put("3590: 00 0F 02 01", m -> new AncStageSetAnsPassThruGain(m, (short) 0x0102));
        cases.put("3603: 02 00", m -> new AncStageStartAncUserTrigger(m, false, false));
        cases.forEach((expected, stage) -> {
            // A new manager per case, so get(0) is the packet the added stage sent as soon as it
            // was added.
            LorvevelAncMgr m = new LorvevelAncMgr();
            m.addStage(stage.apply(m));
            RacePacket p = m.getSentPackets().get(0);
            assertEquals(expected, p.getId() + ": " + Converter.byte2HexStr(p.getPayload()));
        });
    }

    @Test
    public void getStagesReportStatusAndValueInTurn() {
        mgr.addStage(new AncStageGetUserUnawareStatus(mgr));
        mgr.addStage(new AncStageGetEnvironmentDetectionStatus(mgr));
        mgr.handleResp(resp(0x5B, 3607, 0, 2, 1));
        mgr.handleResp(resp(0x5B, 3607, 0, 3, 0));
        assertEquals(Arrays.asList("unaware 0 1", "env 0 0"), heard);
    }

    @Test
    public void setStagesReportRequestedValueOnSuccessElseHeadsets() {
        mgr.addStage(new AncStageSetUserUnawareStatus(mgr, true));
        mgr.addStage(new AncStageSetEnvironmentDetectionStatus(mgr, true));
        // With status 0 the requested value is reported: the headset sent 0, but the request of
        // true gives "unaware 0 1". With status 1, the headset's own value 0 is reported.
        mgr.handleResp(resp(0x5B, 3607, 0, 2, 0));
        mgr.handleResp(resp(0x5B, 3607, 1, 3, 0));
        assertEquals(Arrays.asList("unaware 0 1", "env 1 0"), heard);
    }

    @Test
    public void responseWithOtherIdOrTypeChangesNothing() {
        mgr.addStage(new AncStageGetUserUnawareStatus(mgr));
        // Each reply differs from the pending stage in one way: id 3608, type 0x5D, second byte 3,
        // or a missing value byte. None of them reaches the listener.
        mgr.handleResp(resp(0x5B, 3608, 0, 2, 1));
        mgr.handleResp(resp(0x5D, 3607, 0, 2, 1));
        mgr.handleResp(resp(0x5B, 3607, 0, 3, 1));
        mgr.handleResp(resp(0x5B, 3607, 0, 2));
        assertTrue(heard.isEmpty());
        mgr.handleResp(resp(0x5B, 3607, 0, 2, 1));
        assertEquals(Arrays.asList("unaware 0 1"), heard);
    }

    @Test
    public void gainRoundTrips() {
        mgr.addStage(new AncStageSetAnsPassThruGain(mgr, (short) -300));
        byte[] sent = mgr.getSentPackets().get(0).getPayload();
        // Echoing the sent payload back as the reply yields -300 again, so encoding and decoding
        // agree on a negative gain.
        mgr.handleResp(new RacePacket((byte) 0x5B, 3590, sent).getRaw());
        assertEquals(Arrays.asList("gain -300"), heard);
    }

    @Test
    public void userTriggerEndsOnAgentsAnswerAndNextStageRuns() {
        mgr.addStage(new AncStageStartAncUserTrigger(mgr, false, true));
        mgr.addStage(new AncStageGetUserUnawareStatus(mgr));
        // While the trigger stage runs, no one hears a reply meant for the queued get stage.
        mgr.handleResp(resp(0x5B, 3607, 0, 2, 1));
        assertTrue(heard.isEmpty());
        mgr.handleResp(resp(0x5D, 3603, 0, 7));
        assertEquals(Arrays.asList("AncUserTriggerStateMachine: AGENT answered 00 07", "result"), heard);
        // With the first flag false, the agent's answer fills the right result and ends the stage;
        // the get stage then sends its packet.
        assertArrayEquals(new byte[]{0, 7}, result.getRightResult());
        assertEquals(3607, lastSentId());
    }

    @Test
    public void twsUserTriggerUnwrapsPartnersRelayedAnswer() {
        mgr.addStage(new AncStageStartAncUserTrigger(mgr, true, false));
        mgr.addStage(new AncStageGetUserUnawareStatus(mgr));
        RacePacket relay = mgr.getSentPackets().get(1);
        assertEquals(0x0D00, relay.getId());
        mgr.handleResp(resp(0x5D, 3603, 0, 5));
        // In this mode, the agent's answer alone does not produce a result.
        assertFalse(heard.contains("result"));

        byte[] partner = resp(0x5D, 3603, 0, 6);
        // The relayed payload is the first two bytes of the relay request followed by the
        // partner's whole framed reply. It is sent back as type 93 (0x5D) with id 0x0D01.
        byte[] relayed = Arrays.copyOf(relay.getPayload(), 2 + partner.length);
        System.arraycopy(partner, 0, relayed, 2, partner.length);
        mgr.handleResp(new RacePacket((byte) 93, 0x0D01, relayed).getRaw());
        // The partner's answer is the second callback heard. Here the agent's answer fills the
        // left result and the partner's fills the right.
        assertEquals("AncUserTriggerStateMachine: PARTNER answered 00 06", heard.get(1));
        assertArrayEquals(new byte[]{0, 5}, result.getLeftResult());
        assertArrayEquals(new byte[]{0, 6}, result.getRightResult());
        assertEquals(3607, lastSentId());
    }

    @Test
    public void stopFlagEndsUserTriggerWithAnswersSoFar() {
        AncStageStartAncUserTrigger stage = new AncStageStartAncUserTrigger(mgr, true, true);
        mgr.addStage(stage);
        mgr.addStage(new AncStageGetUserUnawareStatus(mgr));
        mgr.handleResp(resp(0x5D, 3603, 0, 5));
        // Stopping after only the agent's answer reports that answer as the right result, leaves
        // the left result null, and lets the next stage run.
        stage.setStopFlag();
        assertArrayEquals(new byte[]{0, 5}, result.getRightResult());
        assertNull(result.getLeftResult());
        assertEquals(3607, lastSentId());
    }
}
