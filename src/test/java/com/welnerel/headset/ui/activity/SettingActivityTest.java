/*
 * Robolectric tests cover the settings screen, opened from MainActivity with a headset code, a
 * date, a local version, one-key and chip-type flags, and a model suffix and number. setUp makes
 * EasyHttp send its requests through an interceptor to a MockWebServer, puts a StandInHeadset with
 * chip name AB1562E into the SDK, and points BleUtils at a remote device. It also makes binding
 * LorvevelService return a binder from a service built in the test. launch opens the screen and
 * waits until its loading dialog closes, and tearDown destroys the screen and restores a plain
 * OkHttpClient. The tests check the info rows, the config.json version lookup, the device-ID frame
 * written to an RFCOMM socket, the channel-mode password and the FOTA type menu.
 */
package com.welnerel.headset.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.widget.layout.SettingBar;
import com.lorvevel.sdk.LorvevelSDK;
import com.lorvevel.sdk.StandInHeadset;
import com.welnerel.headset.R;
import com.welnerel.headset.other.bean.VersionInfo;
import com.welnerel.headset.other.utils.BleUtils;
import com.welnerel.headset.ui.fragment.fota.LorvevelService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final MockWebServer server = new MockWebServer();
    private BluetoothDevice device;
    private ActivityController<SettingActivity> controller;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The config server is hard-coded; this client sends its requests to the local server.
        EasyHttp.setClient(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host(server.getHostName()).port(server.getPort()).build())
                .build())).build());
        StandInHeadset headset = new StandInHeadset();
        headset.chipName = "AB1562E";
        LorvevelSDK.getInst().setHeadset(headset);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        BleUtils.getInstance().bluetoothDevice = device;
        // Cleared so that saving a device ID has no socket unless a test connects one, as the
        // device-ID test does.
        BleUtils.getInstance().bluetoothSocket = null;
        Application app = RuntimeEnvironment.getApplication();
        // Binding LorvevelService now delivers the onBind result of a service created here, so the
        // screen's ServiceConnection receives a working binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LorvevelService.class),
                Robolectric.buildService(LorvevelService.class).create().get().onBind(null));
        // Unbinding does not deliver onServiceDisconnected to the screen's connection.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    @After
    public void tearDown() throws Exception {
        // controller is still null if a test fails before launch assigns it.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Restores a client without the interceptor, so later uses of EasyHttp do not go to a
        // server that has been shut down.
        EasyHttp.setClient(new OkHttpClient());
        server.shutdown();
    }

    /** Opens the screen as MainActivity's rl_more does and waits until the link closes the loading dialog. */
    private SettingActivity launch(int headsetCode, boolean oneKeyUpdate, boolean chipType) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        // The 3 here is the local version; the one-key test later reads it back from the
        // VersionInfo extra.
        SettingActivity.start(main, headsetCode, "2024/05/06", 3, oneKeyUpdate, chipType, "X", 2);
        controller = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The loading dialog is taken right after setup, before the wait, so the wait tracks that
        // dialog and not a later one.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        return controller.get();
    }

    /**
     * Unlike the waitFor in the update test, this one only idles the looper without advancing its
     * clock, so delayed tasks do not run; it gives up after 500 × 10 ms.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Reads the second child of a SettingBar as its right-side text; this relies on that child
     * order.
     */
    private static String right(View bar) {
        return ((TextView) ((ViewGroup) bar).getChildAt(1)).getText().toString();
    }

    /**
     * Collects text depth-first, one line per TextView, so text from an EditText inside a dialog
     * is included too.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static String latestDialogText() {
        // Idles first so a dialog posted by the last click is already shown when its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void showsDateVersionAndChipTypeOnceLinked() throws Exception {
        SettingActivity activity = launch(58, false, true);
        SettingBar date = activity.findViewById(R.id.sb_publish_date);
        assertEquals(View.VISIBLE, date.getVisibility());
        assertEquals("2024/05/06", right(date));
        assertEquals("V1.4", right(activity.findViewById(R.id.sb_app_version)));
        SettingBar chip = activity.findViewById(R.id.sb_chip_type);
        assertEquals(View.VISIBLE, chip.getVisibility());
        // With code 58 and the chip-type flag set, the row reads AB1562AE although the headset's
        // chipName is AB1562E.
        assertEquals("AB1562AE", right(chip));
        assertEquals(View.GONE, activity.findViewById(R.id.sb_one_key_update).getVisibility());
        // the bound service holds the link for the firmware screens
        LorvevelService service = BleUtils.getInstance().getLorvevelService();
        // The service must hold the same linker as the SDK connector, and its link parameter must
        // carry the current device's address.
        assertSame(LorvevelSDK.getInst().getLorvevelDeviceConnector().getLorvevelLinker(), service.getLorvevelLinker());
        assertEquals(device.getAddress(), service.getLinkParam().getAddress());
    }

    @Test
    public void oneKeyUpdateLooksUpVersionUnderChipModelAndFlag() throws Exception {
        // a 94 headset's AB1562E is looked up as AB1562AE, so this key is missing
        server.enqueue(new MockResponse().setBody("{\"AB1562E_X_2\":{\"version\":9}}"));
        SettingActivity activity = launch(94, true, false);
        assertEquals("/config.json", server.takeRequest().getPath());
        SettingBar oneKey = activity.findViewById(R.id.sb_one_key_update);
        String noNew = activity.getString(R.string.onkey_update_no_new);
        String hasNew = activity.getString(R.string.onkey_update_new);
        // With no matching key the row shows "no new version", yet a click still opens the update
        // screen with version 3, the local version.
        assertEquals(noNew, right(oneKey));
        oneKey.performClick();
        VersionInfo info = (VersionInfo) shadowOf(activity).getNextStartedActivity().getSerializableExtra("data");
        assertEquals(3, info.getVersion());

        // looked up again on returning to the screen: a newer, then an older version
        server.enqueue(new MockResponse().setBody("{\"AB1562AE_X_2\":{\"version\":5,\"leftFile\":\"l.bin\"}}"));
        // Restarting and resuming the screen triggers a new lookup, which takes the next queued
        // response.
        controller.pause().stop().restart().resume();
        waitFor(() -> hasNew.equals(right(oneKey)));
        oneKey.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OneKeyUpdateActivity.class.getName(), intent.getComponent().getClassName());
        info = (VersionInfo) intent.getSerializableExtra("data");
        assertEquals(5, info.getVersion());
        // The local version still comes from the launch extras, so 5 against 3 counts as new.
        assertEquals(3, info.getLocalVersion());

        // Version 2 is below local version 3, so the row returns to "no new version".
        server.enqueue(new MockResponse().setBody("{\"AB1562AE_X_2\":{\"version\":2}}"));
        controller.pause().stop().restart().resume();
        waitFor(() -> noNew.equals(right(oneKey)));
    }

    private static void saveId(SettingActivity activity, String id) {
        ((EditText) activity.findViewById(R.id.edit_id)).setText(id);
        activity.findViewById(R.id.btn_save).performClick();
    }

    @Test
    public void deviceIdIsCheckedThenWrittenAsCommand7() throws Exception {
        SettingActivity activity = launch(78, false, false);
        // A connected shadow socket placed in BleUtils receives the frame that saving writes, so
        // it can be read back from the output sink.
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString(BleUtils.SPP_UUID));
        socket.connect();
        BleUtils.getInstance().bluetoothSocket = socket;
        EditText edit = activity.findViewById(R.id.edit_id);
        // The input's transformation shows typed letters in upper case.
        assertEquals("AB1", edit.getTransformationMethod().getTransformation("ab1", edit).toString());

        saveId(activity, "");
        // An empty ID gives the empty-ID tip; "abc123" (6 characters) and "abc-123456" (10
        // characters with a hyphen) both give the length tip built with 10.
        assertTrue(latestDialogText().contains(activity.getString(R.string.device_id_null)));
        String lengthTip = activity.getString(R.string.device_id_error, 10);
        saveId(activity, "abc123");
        assertTrue(latestDialogText().contains(lengthTip));
        saveId(activity, "abc-123456");
        assertTrue(latestDialogText().contains(lengthTip));

        saveId(activity, "ab12cd34ef");
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        // A valid ID is sent as exactly one 32-byte frame: 0xFF, then 1, then 7 at index 3 and 1
        // at index 4, the upper-cased ASCII ID at indexes 9 to 18, 0xEE last, and zeros elsewhere.
        assertEquals(32, sink.available());
        byte[] frame = new byte[32];
        assertEquals(32, sink.read(frame));
        byte[] expected = new byte[32];
        expected[0] = (byte) 0xFF;
        expected[1] = 1;
        expected[3] = 7;
        expected[4] = 1;
        System.arraycopy("AB12CD34EF".getBytes(StandardCharsets.US_ASCII), 0, expected, 9, 10);
        expected[31] = (byte) 0xEE;
        assertArrayEquals(expected, frame);

        // The success dialog appears only after the "EditIdOk" string is posted on the default
        // EventBus, not right after the write.
        EventBus.getDefault().post("EditIdOk");
        assertTrue(latestDialogText().contains(activity.getString(R.string.edit_id_ok)));
    }

    private static void enterPassword(SettingActivity activity, String password) {
        // The channel-mode row opens an input dialog whose confirm button checks the password that
        // was entered.
        activity.findViewById(R.id.sb_channel_mode).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText(password);
        input.findViewById(R.id.tv_input_confirm).performClick();
    }

    @Test
    public void channelModeOpensOnlyWithItsPassword() throws Exception {
        SettingActivity activity = launch(45, false, false);
        View section = activity.findViewById(R.id.ll_channel_mode);
        assertEquals(View.GONE, section.getVisibility());
        enterPassword(activity, "654321");
        // A wrong password shows the error text and leaves the section hidden; only the accepted
        // password makes it visible.
        assertTrue(latestDialogText().contains(activity.getString(R.string.password_error)));
        assertEquals(View.GONE, section.getVisibility());
        enterPassword(activity, "123456");
        assertEquals(View.VISIBLE, section.getVisibility());
    }

    @Test
    public void fotaMenuOpensFotaActivityWithChosenType() throws Exception {
        SettingActivity activity = launch(45, false, false);
        // Each of the three menu entries closes the menu and opens FotaActivity with its index, 0
        // to 2, as fota_type.
        for (int type = 0; type < 3; type++) {
            activity.findViewById(R.id.sb_fota_update).performClick();
            Dialog menu = ShadowDialog.getLatestDialog();
            ViewGroup list = menu.findViewById(R.id.ll_menu_list);
            assertEquals(3, list.getChildCount());
            list.getChildAt(type).performClick();
            assertFalse(menu.isShowing());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(FotaActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(type, intent.getIntExtra("fota_type", -1));
        }
    }
}
