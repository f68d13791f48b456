/*
 * Opens FotaActivity for each update type through FotaActivity.start, taps start and reads the log
 * in tv_msg. Before each test, OneKeyUpdateActivityTest.linkHeadset links a headset. The
 * asynchronous flow is awaited with OneKeyUpdateActivityTest.waitFor. Images go into the app's
 * external files directory under the names each flow fills in, and controller keeps the open
 * activity so it can be destroyed before the next launch and after the test.
 */
package com.welnerel.headset.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.welnerel.headset.R;
import com.welnerel.headset.other.utils.BleUtils;
import com.welnerel.headset.ui.fragment.fota.RestoreNvr1562Fragment;
import com.welnerel.headset.ui.fragment.fota.SingleFota1562Fragment;
import com.welnerel.headset.ui.fragment.fota.TwsFota1562Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FotaActivityTest {

    /**
     * Set by launch; tearDown and the loop in the flow test destroy the activity it holds.
     */
    private ActivityController<FotaActivity> controller;

    @Before
    public void setUp() throws Exception {
        OneKeyUpdateActivityTest.linkHeadset();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Opens the screen as SettingActivity's update-type menu does. */
    private FotaActivity launch(int type) {
        // An activity that is built but not started is enough for start() to fire its intent,
        // which is then read back from the shadow so the type extra reaches the new screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        FotaActivity.start(main, type);
        controller = Robolectric.buildActivity(FotaActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Runs work posted during setup, such as the fragment transaction, before the fragment and
        // views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private String tapStart() {
        controller.get().findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return log();
    }

    private String log() {
        return ((TextView) controller.get().findViewById(R.id.tv_msg)).getText().toString();
    }

    /** An image at the path the flows fill in by default. */
    private static File image(String name, int size) throws Exception {
        // The file is filled with zeros; only its size matters to the progress lines.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    @Test
    public void eachFlowWritesItsFilesLoggingEveryStep() throws Exception {
        image("single_fota.bin", 2048);
        image("agent_fota.bin", 3072);
        image("partner_fota.bin", 1024);
        image("nvr.bin", 3072);
        Class<?>[] flows = {SingleFota1562Fragment.class, TwsFota1562Fragment.class, RestoreNvr1562Fragment.class};
        // progress by 1 KB read: the TWS flow writes both images, 4 KB in all
        String[] steps = {"进度：50%", "进度：25%\r\n进度：50%\r\n进度：75%", "进度：33%\r\n进度：66%"};
        // Steps are counted per 1 KB read. For example, the 3072-byte NVR image gives 1024/3072 =
        // 33% and 2048/3072 = 66%, and the TWS images (3072 + 1024 = 4096) give 25, 50 and 75.
        for (int type = 0; type < 3; type++) {
            // The previous type's activity is destroyed before the next one opens.
            if (controller != null) controller.pause().stop().destroy();
            FotaActivity activity = launch(type);
            assertTrue(flows[type].isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout)));
            activity.findViewById(R.id.btn_start).performClick();
            // The update flag is set as soon as start is clicked, and it must be cleared again
            // once the flow reports success.
            assertTrue(BleUtils.getInstance().isUpdateFota());
            OneKeyUpdateActivityTest.waitFor(() -> log().endsWith("升级成功\r\n"));
            assertEquals(String.join("\r\n", "目标设备：00:11:22:33:44:55", "状态：STATUS_STARTED", "进度：0%", steps[type],
                    "进度：100%", "状态：STATUS_REBOOT", "传输完成，提交新固件", "状态：STATUS_SUCCEED", "升级成功\r\n"), log());
            assertFalse(BleUtils.getInstance().isUpdateFota());
        }
    }

    @Test
    public void missingFileOrServiceLogsAnErrorAndStartsNothing() throws Exception {
        image("agent_fota.bin", 1024);
        File partner = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "partner_fota.bin");
        // Removed so the TWS flow (type 1) finds only the agent image.
        partner.delete();
        launch(1);
        // The missing file's absolute path is the only line logged.
        assertEquals("文件不存在：" + partner.getAbsolutePath() + "\r\n", tapStart());

        image("partner_fota.bin", 1024);
        // With the service cleared, the second tap gets past the file check and must stop with the
        // not-connected line.
        BleUtils.getInstance().setLorvevelService(null);
        String log = tapStart();
        assertTrue(log, log.endsWith("\r\n升级服务未连接，无法开始\r\n"));
        // Waits and idles again to show that nothing is appended later and the update flag stays
        // off.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(log, log());
        assertFalse(BleUtils.getInstance().isUpdateFota());
    }
}
