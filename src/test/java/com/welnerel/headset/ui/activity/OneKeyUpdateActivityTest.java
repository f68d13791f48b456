/*
 * Robolectric tests drive the one-key firmware update screen from tap to result. A MockWebServer
 * serves the left and right images, and a StandInHeadset is linked through the SDK connector and
 * LorvevelService. setUp starts the server, links the headset with linkHeadset and records every
 * FOTA status into statuses. launch then builds the screen from a VersionInfo whose file URLs
 * point at that server. Each test taps start, confirms the dialog and polls with waitFor, which
 * keeps the main looper running, until the button shows the outcome. linkHeadset and waitFor are
 * static and package-visible.
 */
package com.welnerel.headset.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvevel.sdk.LorvevelConnector;
import com.lorvevel.sdk.LorvevelSDK;
import com.lorvevel.sdk.StandInHeadset;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.ota.LorvevelFOTAControl;
import com.lorvevel.sdk.api.utils.ConnectionUUID;
import com.lorvevel.sdk.api.utils.FotaStatus;
import com.welnerel.headset.R;
import com.welnerel.headset.other.bean.VersionInfo;
import com.welnerel.headset.other.utils.BleUtils;
import com.welnerel.headset.ui.fragment.fota.LorvevelService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class OneKeyUpdateActivityTest {

    /**
     * One Bluetooth address serves as both the BleUtils device and the link target, so both refer
     * to the same remote device.
     */
    static final String ADDR = "00:11:22:33:44:55";

    private final MockWebServer server = new MockWebServer();
    /**
     * A copy-on-write list, because the FOTA listener can append statuses while the test thread
     * reads them.
     */
    private final List<FotaStatus> statuses = new CopyOnWriteArrayList<>();
    private StandInHeadset headset;
    private OneKeyUpdateActivity activity;
    private TextView btn;

    /** Binds the service and links the headset as SettingActivity's ServiceConnection and connectDevice do. */
    static StandInHeadset linkHeadset() throws InterruptedException {
        StandInHeadset headset = new StandInHeadset();
        headset.fwVersion = "1.0";
        LorvevelSDK.getInst().setHeadset(headset);
        BleUtils.getInstance().bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDR);
        // Starts each link with the update flag off; the status listener in setUp and the success
        // test both read this flag.
        BleUtils.getInstance().setUpdateFota(false);
        LorvevelService service = Robolectric.setupService(LorvevelService.class);
        BleUtils.getInstance().setLorvevelService(service);
        LorvevelConnector connector = LorvevelSDK.getInst().getLorvevelDeviceConnector();
        // The latch is released only when the connector reports state 1012, and the assert fails
        // if that does not happen within five seconds; the linker is handed to the service only
        // after that.
        CountDownLatch linked = new CountDownLatch(1);
        connector.registerConnectionListener(new LorvevelConnector.LorvevelConnectionListener() {
            public void onStatusChanged(int state) {
                if (state == 1012) linked.countDown();
            }

            public void onDataReceived(LorvevelBaseMsg msg) {
            }
        });
        LorvevelDevice info = new LorvevelDevice();
        info.setTargetAddr(ADDR);
        connector.connect(info, new ConnectionUUID(SettingActivity.getCurrentUUID()));
        assertTrue(linked.await(5, TimeUnit.SECONDS));
        service.setLorvevelLinker(connector.getLorvevelLinker());
        return headset;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds, each sleeping 10 ms of real time for background work and then
        // advancing the main looper 50 ms so posted and delayed tasks run: about 5 s real and 25 s
        // looper time before the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        headset = linkHeadset();
        // A real headset answers far slower than the stand-in: its first status comes only after
        // the screen has marked the update as running (set once startDataTransfer has returned).
        LorvevelSDK.getInst().getLorvevelFotaControl().registerOTAStatusListener(new LorvevelFOTAControl.LorvevelFOTAStatusListener() {
            public void onFotaStatusChanged(FotaStatus status) {
                statuses.add(status);
                // The wait lasts at most 500 × 10 ms = 5 s and applies only to STATUS_STARTED;
                // every other status returns at once.
                for (int i = 0; i < 500 && status == FotaStatus.STATUS_STARTED && !BleUtils.getInstance().isUpdateFota(); i++) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }

            public void onFotaProgressChanged(int progress) {
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Opens the screen as SettingActivity's sb_one_key_update does. */
    private void launch(int version, int localVersion) {
        VersionInfo info = new VersionInfo();
        info.setVersion(version);
        info.setLocalVersion(localVersion);
        info.setUpdateContent("修复通话断连");
        info.setLeftFile(server.url("/fw/left.bin").toString());
        info.setRightFile(server.url("/fw/right.bin").toString());
        // MainActivity is only built, not set up; it serves as the caller whose started intent is
        // captured and then replayed to build the screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        OneKeyUpdateActivity.start(main, info);
        activity = Robolectric.buildActivity(OneKeyUpdateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        btn = activity.findViewById(R.id.btn_start);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks the latest dialog's message before pressing confirm, so a dialog with any other
     * prompt fails the test instead of being confirmed.
     */
    private static void confirm(String message) {
        TextView tv = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_message);
        assertEquals(message, tv.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_confirm).performClick();
    }

    private void tapAndConfirm() {
        btn.performClick();
        confirm("升级过程中请勿断开耳机，确定开始升级吗？");
    }

    /**
     * The body is all zero bytes; only its length matters, so 3000 and 2000 below reappear as the
     * sizes of left.bin and right.bin.
     */
    private static MockResponse image(int size) {
        return new MockResponse().setBody(new Buffer().write(new byte[size]));
    }

    @Test
    public void downloadsWritesAndCommitsBothImagesThenHasNoNewVersion() throws Exception {
        server.enqueue(image(3000));
        server.enqueue(image(2000));
        launch(2, 1);
        assertEquals("有新版本", text(R.id.tv_title));
        // Version 2 against local version 1 gives the "new version" title and a content block
        // built from both numbers and the update text.
        assertEquals("最新版本号：2\n当前版本号：1\n更新内容：修复通话断连", text(R.id.tv_content));
        assertTrue(btn.isEnabled());

        tapAndConfirm();
        waitFor(() -> "升级成功".equals(btn.getText().toString()));
        // takeRequest returns requests in arrival order, so this also checks that the left image
        // is fetched before the right one.
        assertEquals("/fw/left.bin", server.takeRequest().getPath());
        assertEquals("/fw/right.bin", server.takeRequest().getPath());
        File downloads = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        assertEquals(3000, new File(downloads, "left.bin").length());
        assertEquals(2000, new File(downloads, "right.bin").length());
        // The whole list must match: started, reboot, succeed, and no other status.
        assertEquals(List.of(FotaStatus.STATUS_STARTED, FotaStatus.STATUS_REBOOT, FotaStatus.STATUS_SUCCEED), statuses);
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress());
        assertFalse(BleUtils.getInstance().isUpdateFota());

        // After success the screen treats the new version as current, so both numbers now read 2
        // and the button switches to its selected state, where a click only shows a toast.
        assertEquals("已是最新版本", text(R.id.tv_title));
        assertEquals("最新版本号：2\n当前版本号：2", text(R.id.tv_content));
        assertTrue(btn.isSelected());
        btn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachFailureShowsItsTextAndLetsTheUserRetry() throws Exception {
        File left = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "left.bin");
        // Counts every download across all attempts; the first gets a 404 and every later one gets
        // a 1500-byte body, and the final assert expects five in total.
        AtomicInteger requests = new AtomicInteger();
        server.setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest request) {
                int n = requests.incrementAndGet();
                if (n == 1) return new MockResponse().setResponseCode(404);
                // the left image is gone before the transfer reads it
                if (n == 3) assertTrue(left.delete());
                return image(1500);
            }
        });
        launch(3, 1);
        // A null firmware version makes the first attempt fail while reading firmware info.
        headset.fwVersion = null;
        tapAndConfirm();
        waitFor(() -> btn.isEnabled());
        assertEquals("读取固件信息失败，点击重试", btn.getText().toString());

        headset.fwVersion = "1.0";
        tapAndConfirm();
        waitFor(() -> btn.isEnabled());
        assertEquals("升级文件下载失败，点击重试", btn.getText().toString());

        tapAndConfirm();
        waitFor(() -> btn.isEnabled());
        assertEquals("升级失败，点击重试", btn.getText().toString());
        // The transfer started and then failed, because left.bin was deleted while the third
        // request was answered.
        assertEquals(List.of(FotaStatus.STATUS_STARTED, FotaStatus.STATUS_FAILED), statuses);

        // A battery level of 10 makes the attempt end with the low-battery text instead of an
        // update.
        headset.batteryLevel = 10;
        tapAndConfirm();
        waitFor(() -> "电量过低，无法升级".equals(btn.getText().toString()));
        assertEquals(5, requests.get());
    }

    @Test
    public void backDuringTheUpdateAsksThenStopsIt() throws Exception {
        // 20,000-byte images keep the transfer running long enough to interrupt it.
        server.enqueue(image(20_000));
        server.enqueue(image(20_000));
        launch(2, 1);
        tapAndConfirm();
        // one task at a time, to stop right when the transfer has started
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time for up to 1000 steps and sleeps only when the
        // looper is idle, so background work can post its next task; it stops at the first
        // progress text, so the back press lands at 0%.
        for (int i = 0; i < 1000 && !btn.getText().toString().startsWith("正在升级"); i++) {
            if (looper.isIdle()) Thread.sleep(10);
            else looper.runOneTask();
        }
        assertEquals("正在升级0%", btn.getText().toString());

        activity.onBackPressed();
        // Back only opens the cancel prompt; the screen keeps running until the prompt is
        // confirmed.
        assertFalse(activity.isFinishing());
        confirm("正在升级，确定要取消升级吗？");
        assertTrue(activity.isFinishing());
        assertTrue(statuses.contains(FotaStatus.USER_CANCELLED));
        // Advancing the looper 2 s lets any late status arrive, so a success reported after the
        // cancel would fail the next assert.
        looper.idleFor(Duration.ofSeconds(2));
        assertFalse(statuses.contains(FotaStatus.STATUS_SUCCEED));
    }
}
