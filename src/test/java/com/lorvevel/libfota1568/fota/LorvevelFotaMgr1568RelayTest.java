/*
 * Drives LorvevelFotaMgr1568Relay under Robolectric against a headset registered with LorvevelSDK,
 * and records every listener callback as a string in events so tests can compare ordered lists.
 * Tests call the manager's entry points (setFilePath, queryDualFotaInfo, startDualFota,
 * onDualActionResp, commit) as the app and headset would. They then run the main looper or join
 * the thread held in mPollThread before reading the manager's fields. The subclass built in setUp
 * counts startDualFotaExt calls so a test can check that a transfer starts once. takeEvents drains
 * the list, so each assertion sees only the events since the one before.
 */
package com.lorvevel.libfota1568.fota;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libfota1568.fota.actionEnum.DualActionEnum;
import com.lorvevel.sdk.LorvevelSDK;
import com.lorvevel.sdk.StandInHeadset;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LorvevelFotaMgr1568RelayTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Tests set its battery, version and per-side state fields before a query; setUp installs it
     * in the LorvevelSDK singleton so the manager's requests reach it.
     */
    private final StandInHeadset headset = new StandInHeadset();
    /**
     * A list that is safe across threads, since the manager also does work on mPollThread and not
     * only on the test thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Raised each time startDualFotaExt is entered; only repeatedStartFotaIsIgnored reads it.
     */
    private int transfersStarted;
    private LorvevelFotaMgr1568Relay mgr;

    @Before
    public void setUp() {
        // Runs before every test, so each manager built below talks to this test's headset object.
        LorvevelSDK.getInst().setHeadset(headset);
        // The override counts the call and then calls super, so the real transfer still runs.
        mgr = new LorvevelFotaMgr1568Relay(RuntimeEnvironment.getApplication()) {
            @Override
            public void startDualFotaExt(String filePath, String relayFilePath, FotaDualSettings settings, int readSize) {
                transfersStarted++;
                super.startDualFotaExt(filePath, relayFilePath, settings, readSize);
            }
        };
        // Each callback becomes one string: progress as role and percent (for example "AGENT 6"),
        // errors by enum name, and completion and reboot as fixed words.
        mgr.registerListener(new LorvevelFotaListener() {
            @Override
            public void onProgressChanged(int progress, AgentPartnerEnum role) {
                events.add(role + " " + progress);
            }

            @Override
            public void onTransferCompleted() {
                events.add("completed");
            }

            @Override
            public void onDeviceRebooted() {
                events.add("rebooted");
            }

            @Override
            public void onError(LorvevelFotaErrorEnum error) {
                events.add(error.name());
            }
        });
    }

    @Test
    public void setFilePathRejectsMissingFile() throws Exception {
        String image = image(10);
        // A null relay path is accepted; a relay path that names no file must throw
        // IllegalArgumentException.
        mgr.setFilePath(image, null);
        assertThrows(IllegalArgumentException.class, () -> mgr.setFilePath(image, image + ".missing"));
    }

    @Test
    public void queryDualFotaInfoAsksBatteryVersionAndStates() throws Exception {
        headset.batteryLevel = 80;
        headset.fwVersion = "1.0.3";
        headset.agentFotaState = 0x0311;
        headset.partnerFotaState = 0x0310;
        mgr.queryDualFotaInfo();
        // queryDualFotaInfo returns before the answers arrive; joining mPollThread for up to 5 s
        // lets the queued queries finish before the fields are read.
        mgr.mPollThread.join(5000);
        assertEquals(80, mgr.mBatteryLevel);
        assertEquals("1.0.3", mgr.mFwVersion);
        assertEquals(0x0311, mgr.mAgentFotaState);
        assertEquals(0x0310, mgr.mPartnerFotaState);
    }

    @Test
    public void dualFotaWritesAgentThenPartnerThenCompletes() throws Exception {
        // 3 write commands of 4096 bytes each
        mgr.setFilePath(image(10000), image(8193));
        mgr.startDualFota(new FotaDualSettings());
        idleAndAwaitStages();
        // The agent stage never reports 100 here; 100 arrives only with completion, after
        // TwsCommit.
        assertEquals(List.of("AGENT 6", "AGENT 13", "AGENT 20", "AGENT 46", "AGENT 72", "AGENT 99"), takeEvents());

        // Delivered as if the headset had answered; the partner image's writes follow it.
        mgr.onDualActionResp(DualActionEnum.RoleSwitch);
        idleAndAwaitStages();
        // Three partner steps, one for each of the three 4096-byte writes the 8193-byte image
        // needs (4096 + 4096 + 1).
        assertEquals(List.of("PARTNER 33", "PARTNER 66", "PARTNER 99"), takeEvents());
        // the relay's last stages wrote the partner's state and read it back
        assertEquals(0x0311, mgr.mPartnerFotaState);

        mgr.onDualActionResp(DualActionEnum.TwsCommit);
        // The commit result is posted to the main looper, so idling one second delivers the final
        // progress and completion.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("PARTNER 100", "completed"), takeEvents());
    }

    @Test
    public void repeatedStartFotaIsIgnored() throws Exception {
        // A null relay path gives a transfer with one image only.
        mgr.setFilePath(image(100), null);
        mgr.startDualFota(new FotaDualSettings());
        // A StartFota response that arrives after startDualFota has already begun must not start a
        // second transfer, so the count stays at 1.
        mgr.onDualActionResp(DualActionEnum.StartFota);
        idleAndAwaitStages();
        assertEquals(1, transfersStarted);
    }

    @Test
    public void commitEndsByTheStatesTheHeadsetComesBackWith() throws Exception {
        // Agent and partner both returning 257 ends in rebooted; agent 257 with partner 0x0311
        // ends in COMMIT_FAIL.
        assertEquals(List.of("rebooted"), commitWithStates(257, 257));
        assertEquals(List.of("COMMIT_FAIL"), commitWithStates(257, 0x0311));
    }

    /**
     * Sets both states, queries and waits so the manager holds them, then runs TwsCommit, commit()
     * and a second TwsCommit in that order, and returns the drained events.
     */
    private List<String> commitWithStates(int agentState, int partnerState) throws InterruptedException {
        headset.agentFotaState = agentState;
        headset.partnerFotaState = partnerState;
        mgr.queryDualFotaInfo();
        mgr.mPollThread.join(5000);
        mgr.onDualActionResp(DualActionEnum.TwsCommit);
        mgr.commit();
        // the headset's first request after rebooting ends the commit
        mgr.onDualActionResp(DualActionEnum.TwsCommit);
        return takeEvents();
    }

    /**
     * Writes a zero-filled file of the given size into the rule's temporary folder, which is
     * removed after each test, and returns its path.
     */
    private String image(int size) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), new byte[size]);
        return file.getPath();
    }

    // Runs the delayed action, then waits for the stage queue it starts (from a thread of its own for RoleSwitch).
    private void idleAndAwaitStages() throws InterruptedException {
        // Clearing the field lets the loop below detect the thread that the delayed action
        // creates; otherwise the join could wait on an earlier, finished thread.
        mgr.mPollThread = null;
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Polls up to 500 × 10 ms, about 5 s; if no thread appears, mPollThread stays null and the
        // join throws NullPointerException, which fails the test.
        for (int i = 0; i < 500 && mgr.mPollThread == null; i++) {
            Thread.sleep(10);
        }
        mgr.mPollThread.join(5000);
    }

    private List<String> takeEvents() {
        // Copies and then clears, so the next assertion sees only events added afterwards.
        List<String> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }
}
