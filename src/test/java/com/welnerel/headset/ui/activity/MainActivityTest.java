/*
 * Exercises MainActivity end to end. connect() sets up an A2DP proxy and taps connect; feed pushes
 * 32-byte frames into the RFCOMM socket, and written() reads what the app sent back from the
 * socket's sink. Frames come from frame(), which puts 0xFF at byte 0, 0xEE at byte 31, a 0 or 1 at
 * byte 1 (1 only for write), the side at byte 2, and a model or command at byte 3. BleUtils is a
 * singleton whose reader runs on its own thread, so resetBle runs around each test, and waitUntil
 * alternates main-looper idling with short sleeps. written() drains the sink, so each call returns
 * only frames written since the previous one.
 */
package com.welnerel.headset.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnerel.headset.R;
import com.welnerel.headset.other.utils.BleUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The main screen against a headset played by Robolectric's Bluetooth shadows: an A2DP profile
 * whose connected device offers SPP, and that device's RFCOMM socket streams.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The device offers this name and address, which the tests expect in tv_name and tv_mac.
     */
    private static final String NAME = "Welnerel Buds";
    private static final String ADDRESS = "00:11:22:33:AA:BB";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Captured by connect(), or set directly by one test; feed and written use its shadow streams.
     */
    private BluetoothSocket socket;

    @Before
    public void setUp() throws InterruptedException {
        // Runs before the activity is built, so no reader left from another test delivers into it.
        resetBle();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws InterruptedException {
        resetBle();
    }

    /** BleUtils outlives a test: end its listener thread and clear what it holds. */
    private static void resetBle() throws InterruptedException {
        BleUtils ble = BleUtils.getInstance();
        // No-op listeners give a reader that is still running nowhere to deliver data or errors.
        ble.mDataListener = data -> { };
        ble.mErrorListener = e -> { };
        ble.bluetoothSocket = null;
        ble.bluetoothDevice = null;
        ble.setUpdateFota(false);
        // Interrupts every thread whose stack is inside a BleUtils class, then polls for up to 5 s
        // until none is left; a thread still there after that is not waited on further.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (runsBleUtils(t)) {
                t.interrupt();
            }
        }
        long end = System.currentTimeMillis() + 5000;
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(MainActivityTest::runsBleUtils)
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    // ---- connect ----

    @Test
    public void connectRequestsStatusAndShowsTheA3Headset() throws IOException {
        connect();
        // The first frame written after connecting is the read request: FF 00 AA AA, zeros, then
        // EE.
        assertEquals(Collections.singletonList(hex(readRequest())), written());

        // Left: battery 85, box 50, in-ear on, ANC key with option 5, thorough, voice and alert
        // on, game on, serial off, hearing aid state 3 gear 2, spatial fixed, depth 40,
        // massage 3, custom flag.
        feed(status(1, 58, 4, 1, 5, 16, 6, 5, 7, 2, 8, 17, 9, 1, 10, 0, 11, 0x32, 12, 85, 13, 50,
                14, 1, 15, 40, 17, 3, 30, 1), () -> "85%".equals(text(R.id.tv_battery_left)));
        // In the frame above, side 1 sits at byte 2 and model 58 at byte 3, and each (index,
        // value) pair sets one byte; for example index 12 = 85 becomes "85%".
        assertEquals(NAME, text(R.id.tv_name));
        assertEquals(ADDRESS, text(R.id.tv_mac));
        assertEquals(activity.getString(R.string.device_connected), text(R.id.btn_connect));
        assertEquals("50%", text(R.id.tv_battery_box));
        assertEquals(activity.getString(R.string.title_anc_control), text(R.id.tv_left_headset_function));
        assertVisible(true, R.id.layout_all_function, R.id.layout_battery, R.id.layout_box,
                R.id.ll_layout_click_1, R.id.ll_layout_noise, R.id.ll_layout_noise_depth_percent,
                R.id.ll_layout_spatial_audio_control, R.id.ll_layout_auxiliary_auditory_sense,
                R.id.tv_auxiliary_auditory_sense_bright, R.id.ll_layout_kneading, R.id.iv_custom_flag);
        assertVisible(false, R.id.layout_no_connect, R.id.ll_layout_click_2, R.id.ll_layout_click_3);
        assertImage(R.mipmap.ic_a3_left, R.id.iv_headset_left);
        // Battery level picks the icon: 85 shows five bars and, further on, 60 shows three and 15
        // shows one.
        assertImage(R.mipmap.ic_battery_5, R.id.iv_battery_left);
        assertSelected(true, R.id.iv_enter_ear_switch, R.id.tv_anc_thorough, R.id.iv_voice_switch,
                R.id.iv_alert_switch, R.id.iv_game_switch, R.id.tv_auxiliary_auditory_sense_range,
                R.id.tv_spatial_audio_control_fixed);
        assertSelected(false, R.id.iv_serial_switch, R.id.tv_anc_close, R.id.tv_anc_noise,
                R.id.tv_auxiliary_auditory_sense_balance, R.id.tv_spatial_audio_control_close);
        assertEquals(40, activity.seek_bar.getProgress());
        assertEquals("3", text(R.id.tv_left_kneading));

        // Right: battery 15 shows one bar; in-ear off, ANC off, voice only, no box battery.
        feed(status(2, 58, 4, 0, 5, 1, 7, 1, 8, 16, 12, 15, 13, 0, 17, 5),
                () -> "15%".equals(text(R.id.tv_battery_right)));
        // Side 2 fills the right column, and index 13 = 0 hides the box layout.
        assertImage(R.mipmap.ic_battery_1, R.id.iv_battery_right);
        assertEquals(activity.getString(R.string.title_voice_hx), text(R.id.tv_right_headset_function));
        assertEquals("5", text(R.id.tv_right_kneading));
        assertVisible(false, R.id.layout_box);
        assertSelected(true, R.id.tv_anc_close, R.id.iv_voice_switch);
        assertSelected(false, R.id.iv_enter_ear_switch, R.id.tv_anc_thorough, R.id.iv_alert_switch);
    }

    @Test
    public void a2AndA4FramesShowTheirModelsSections() throws IOException {
        connect();
        // A2: double click "next", triple click "close function"; hearing aid state 1 hides it.
        feed(status(1, 45, 5, 3, 6, 5, 11, 0x11, 12, 60),
                () -> "60%".equals(text(R.id.tv_battery_left)));
        assertEquals(activity.getString(R.string.title_play_next), text(R.id.tv_left_click_2));
        assertEquals(activity.getString(R.string.title_close_function), text(R.id.tv_left_click_3));
        assertVisible(true, R.id.ll_layout_click_2, R.id.ll_layout_click_3);
        assertVisible(false, R.id.ll_layout_click_1, R.id.ll_layout_noise,
                R.id.ll_layout_noise_depth_percent, R.id.ll_layout_spatial_audio_control,
                R.id.ll_layout_auxiliary_auditory_sense, R.id.ll_layout_kneading);
        // Model 45 is drawn with the A2 images and model 58 with the A3 images.
        assertImage(R.mipmap.ic_a2_left, R.id.iv_headset_left);
        assertImage(R.mipmap.ic_battery_3, R.id.iv_battery_left);

        // A4: only spatial audio; tracking selected.
        feed(status(2, 78, 12, 70, 14, 2), () -> "70%".equals(text(R.id.tv_battery_right)));
        assertVisible(true, R.id.ll_layout_spatial_audio_control);
        assertVisible(false, R.id.ll_layout_click_1, R.id.ll_layout_click_2, R.id.ll_layout_click_3,
                R.id.ll_layout_noise, R.id.ll_layout_noise_depth_percent);
        assertImage(R.mipmap.ic_a4_right, R.id.iv_headset_right);
        assertSelected(true, R.id.tv_spatial_audio_control_tail);
    }

    @Test
    public void aShortReadIsNotCompletedByAnEarlierFramesBytes() throws Exception {
        connect();
        feed(status(1, 58, 12, 85), () -> "85%".equals(text(R.id.tv_battery_left)));
        // Half of a left frame with battery 20; the other half never comes.
        OutputStream feeder = shadowOf(socket).getInputStreamFeeder();
        feeder.write(Arrays.copyOf(status(1, 58, 12, 20), 16));
        feeder.flush();
        // Waits until the reader has consumed the fed bytes, then gives it 200 ms to hand over
        // anything it built.
        while (socket.getInputStream().available() > 0) {
            Thread.sleep(10);
        }
        // Time for the reader to hand what it read to the screen.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("85%", text(R.id.tv_battery_left));
    }

    // ---- controls ----

    @Test
    public void aRequestIsNotWrittenToASocketThatHasNotConnected() throws Exception {
        // A socket that is created but not connected, placed into BleUtils directly instead of
        // through connect().
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        socket = device.createRfcommSocketToServiceRecord(UUID.fromString(BleUtils.SPP_UUID));
        BleUtils.getInstance().bluetoothSocket = socket;
        // Each resume asks for the status; the first one only starts connecting the socket.
        controller.pause().resume();
        // The first resume writes nothing, because the socket is not connected yet.
        assertEquals(Collections.emptyList(), written());
        // Only the resume after the socket reports connected writes the read request.
        waitUntil(socket::isConnected);
        controller.pause().resume();
        assertEquals(Collections.singletonList(hex(readRequest())), written());
    }

    @Test
    public void eachControlWritesItsFrame() throws IOException {
        connect();
        // Index 8 = 17 (0x11) turns on both voice and alert, where 16 (0x10) in the first test
        // turned on voice only; index 10 is left at 0, so serial is off.
        feed(status(1, 58, 4, 1, 8, 17, 9, 1, 11, 0x31, 12, 90, 15, 40, 17, 3),
                () -> "90%".equals(text(R.id.tv_battery_left)));
        feed(status(2, 58, 4, 1, 8, 17, 9, 1, 11, 0x31, 12, 80, 15, 40, 17, 5),
                () -> "80%".equals(text(R.id.tv_battery_right)));
        // Discards the read request and anything else written so far, so each click below is
        // checked on its own.
        written();

        // {view, side, command, value}: switches send the opposite of what the frame set.
        int[][] cases = {
                {R.id.tv_anc_noise, 0, 2, 4}, {R.id.tv_anc_thorough, 0, 2, 2}, {R.id.tv_anc_close, 0, 2, 1},
                {R.id.iv_voice_switch, 0, 4, 0}, {R.id.iv_alert_switch, 0, 5, 0},
                {R.id.iv_enter_ear_switch, 0, 6, 0}, {R.id.iv_game_switch, 0, 8, 0},
                {R.id.iv_serial_switch, 0, 9, 1}, {R.id.tv_auxiliary_auditory_sense_bright, 0, 10, 3},
                {R.id.tv_spatial_audio_control_tail, 0, 11, 2},
                {R.id.iv_left_add, 1, 13, 4}, {R.id.iv_right_sub, 2, 13, 4},
        };
        // Each row is {view, side, command, value}, which write() puts at bytes 2, 3 and 4. For
        // example, left add raises kneading 3 to 4 (side 1, command 13), and right subtract lowers
        // 5 to 4 (side 2), and each click must produce exactly one frame.
        for (int[] c : cases) {
            activity.findViewById(c[0]).performClick();
            assertEquals(activity.getResources().getResourceEntryName(c[0]),
                    Collections.singletonList(hex(write(c[1], c[2], c[3]))), written());
        }
        // Selection follows the clicks: serial is now on, and close was the last ANC choice.
        assertSelected(true, R.id.iv_serial_switch, R.id.tv_anc_close);
        assertSelected(false, R.id.iv_voice_switch, R.id.tv_anc_noise);
        assertEquals("4", text(R.id.tv_left_kneading));

        // Noise depth goes out only when the drag ends.
        View bar = activity.seek_bar;
        // The touch lands at 70% of the bar's width, so the progress moves away from the frame's
        // 40; nothing is written until ACTION_UP, which then sends command 12 with the new value.
        touch(bar, MotionEvent.ACTION_DOWN);
        assertEquals(Collections.emptyList(), written());
        touch(bar, MotionEvent.ACTION_UP);
        int depth = activity.seek_bar.getProgress();
        assertTrue("progress " + depth, depth != 40);
        assertEquals(Collections.singletonList(hex(write(0, 12, depth))), written());
    }

    @Test
    public void keyDialogsWriteTheKeySettings() throws IOException {
        connect();
        // A3 (94): the left key does noise control, cycling noise and close (option 5).
        feed(status(1, 94, 5, 16, 6, 5, 12, 90), () -> "90%".equals(text(R.id.tv_battery_left)));
        written();
        activity.findViewById(R.id.layout_left_click_1).performClick();
        // Opening rewrites the stored mode and options; choosing the voice assistant sends command 3.
        assertEquals(Arrays.asList(hex(write(1, 1, 5)), hex(write(1, 1, 5))), written());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.iv_close_check).isSelected());
        assertFalse(dialog.findViewById(R.id.iv_thorough_check).isSelected());
        dialog.findViewById(R.id.layout_voice).performClick();
        assertEquals(Collections.singletonList(hex(write(1, 3, 1))), written());
        // Closing reads the state again.
        dialog.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(hex(readRequest())), written());

        // A2 (45): the right ear's triple click is set to "next"; the command byte is the click type.
        feed(status(2, 45, 5, 2, 6, 1, 12, 70), () -> "70%".equals(text(R.id.tv_battery_right)));
        written();
        activity.findViewById(R.id.layout_right_click_3).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.iv_voice_check).isSelected());
        // Unlike the key dialog above, opening this one writes nothing.
        assertEquals(Collections.emptyList(), written());
        dialog.findViewById(R.id.layout_next).performClick();
        // Side 2, command 2, value 3: choosing next on the triple click.
        assertEquals(Collections.singletonList(hex(write(2, 2, 3))), written());
    }

    // ---- connection states ----

    @Test
    public void disconnectReturnsToTheNotConnectedLayout() throws IOException {
        connect();
        feed(status(1, 58, 12, 90), () -> "90%".equals(text(R.id.tv_battery_left)));
        // Tapping connect while a headset is connected disconnects it.
        activity.findViewById(R.id.btn_connect).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(socket.isConnected());
        assertVisible(true, R.id.layout_no_connect, R.id.tv_headset);
        assertVisible(false, R.id.layout_all_function, R.id.layout_battery);
        assertEquals(activity.getString(R.string.no_connect), text(R.id.btn_connect));
        assertImage(R.mipmap.ic_headset_big_default, R.id.iv_headset);
    }

    @Test
    public void noStatusFrameWithinTwoSecondsShowsDeviceNotSupported() throws IOException {
        connect();
        // connect() already idled one second after the socket connected; one more second with no
        // status frame fed shows the no-support tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.device_error_no_support), tipsMessage());
        assertVisible(false, R.id.layout_all_function);
    }

    @Test
    public void noConnectedProfileAsksToConnectTheDeviceFirst() {
        // No A2DP proxy has been set up, so the tap shows the connect-first tip; the button stays
        // enabled, and the dialog closes by itself within 2 s.
        activity.findViewById(R.id.btn_connect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.please_fist_connect_device), tipsMessage());
        assertTrue(activity.findViewById(R.id.btn_connect).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void helpButtonOpensTheHelpScreen() {
        activity.findViewById(R.id.tv_help).performClick();
        assertEquals(HelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editIdFramePostsEditIdOk() throws IOException {
        List<String> events = new ArrayList<>();
        Object subscriber = new Subscriber(events);
        // Registered on the default bus for this test only and unregistered in finally, so it does
        // not receive events in later tests.
        EventBus.getDefault().register(subscriber);
        try {
            connect();
            // Byte 1 = 1, command 7, value 1, fed as if the headset had sent it; the screen must
            // answer with exactly one "EditIdOk" event.
            byte[] frame = write(0, 7, 1);
            feed(frame, () -> !events.isEmpty());
            assertEquals(Collections.singletonList("EditIdOk"), events);
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static final class Subscriber {
        private final List<String> events;

        Subscriber(List<String> events) {
            this.events = events;
        }

        @Subscribe
        public void onEvent(String event) {
            events.add(event);
        }
    }

    // ---- helpers ----

    /**
     * Offers a connected headset and taps connect: after 1 s the activity takes the proxy's device
     * and listens; once the listener has connected the socket, the next second sends the read
     * request.
     */
    private void connect() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        // Listing the SPP UUID among the device's services gives the activity an SPP device to
        // open a socket to.
        shadowOf(device).setUuids(new ParcelUuid[]{ParcelUuid.fromString(BleUtils.SPP_UUID)});
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED);
        // The proxy reports this one device as connected whatever states are asked about.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, new BluetoothProfile() {
            @Override
            public List<BluetoothDevice> getConnectedDevices() {
                return Collections.singletonList(device);
            }

            @Override
            public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
                return getConnectedDevices();
            }

            @Override
            public int getConnectionState(BluetoothDevice d) {
                return STATE_CONNECTED;
            }

            // Hidden members that android-all declares abstract.
            public void onServiceConnected(IBinder service) {
            }

            public void onServiceDisconnected() {
            }

            public BluetoothAdapter getAdapter() {
                return adapter;
            }
        });
        activity.findViewById(R.id.btn_connect).performClick();
        // The first second lets the activity take the device and start its listener; the socket is
        // then connected on the listener's own thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> BleUtils.getInstance().bluetoothSocket != null
                && BleUtils.getInstance().bluetoothSocket.isConnected());
        socket = BleUtils.getInstance().bluetoothSocket;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Sends a frame from the headset and waits until the screen shows it. */
    private void feed(byte[] frame, BooleanSupplier shown) throws IOException {
        OutputStream feeder = shadowOf(socket).getInputStreamFeeder();
        feeder.write(frame);
        // Wakes the reader at once instead of at its next one-second poll.
        feeder.flush();
        waitUntil(shown);
    }

    /** Frames the app wrote since the last call, in hex. */
    private List<String> written() throws IOException {
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        List<String> frames = new ArrayList<>();
        // Reads whole 32-byte frames only; the check that 0 bytes remain makes a partial frame
        // fail the test.
        while (sink.available() >= 32) {
            byte[] frame = new byte[32];
            assertEquals(32, sink.read(frame));
            frames.add(hex(frame));
        }
        assertEquals(0, sink.available());
        return frames;
    }

    /** The listener reads on its own thread and hands frames over through the main looper. */
    private static void waitUntil(BooleanSupplier condition) {
        // Up to 500 rounds of 10 ms, about 5 s; each round first idles the main looper so anything
        // the reader posted has run before the check.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("condition not met within 5 s");
    }

    private static boolean runsBleUtils(Thread t) {
        for (StackTraceElement e : t.getStackTrace()) {
            // Matching by prefix also counts nested and anonymous classes of BleUtils, whose names
            // start with the outer name.
            if (e.getClassName().startsWith(BleUtils.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /** A status frame of one side and model, with the given (index, value) pairs. */
    private static byte[] status(int side, int model, int... pairs) {
        // For example, status(1, 58, 12, 85) gives FF 00 01 3A, 85 (0x55) at index 12, and EE at
        // index 31; a pair that names index 0 or 31 would overwrite a marker.
        byte[] frame = frame(0, side, model);
        for (int i = 0; i < pairs.length; i += 2) {
            frame[pairs[i]] = (byte) pairs[i + 1];
        }
        return frame;
    }

    private static byte[] write(int side, int command, int value) {
        // For example, write(0, 12, 40) gives FF 01 00 0C 28, zeros, then EE.
        byte[] frame = frame(1, side, command);
        frame[4] = (byte) value;
        return frame;
    }

    private static byte[] readRequest() {
        // Both the side and command bytes hold 0xAA.
        return frame(0, 0xAA, 0xAA);
    }

    private static byte[] frame(int b1, int b2, int b3) {
        byte[] frame = new byte[32];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) b1;
        frame[2] = (byte) b2;
        frame[3] = (byte) b3;
        frame[31] = (byte) 0xEE;
        return frame;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Two uppercase hex digits per byte, so 12 becomes "0C"; frames are compared as these
            // strings.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down and up events at the same point, 70% across and halfway down the view.
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() * 0.7f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private String tipsMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_message)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertVisible(boolean visible, int... ids) {
        for (int id : ids) {
            assertEquals(activity.getResources().getResourceEntryName(id), visible,
                    activity.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    private void assertSelected(boolean selected, int... ids) {
        for (int id : ids) {
            assertEquals(activity.getResources().getResourceEntryName(id), selected,
                    activity.findViewById(id).isSelected());
        }
    }

    private void assertImage(int drawable, int id) {
        ImageView view = activity.findViewById(id);
        // Compares the resource the drawable was created from, not the drawable object itself.
        assertEquals(activity.getResources().getResourceEntryName(id), drawable,
                shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
