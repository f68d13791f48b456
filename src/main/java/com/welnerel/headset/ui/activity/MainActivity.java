/*
 * Runs the headset control screen. It looks for a system Bluetooth profile that is already
 * connected (A2DP, then GATT, then SAP) and gets its proxy. Through BleUtils it opens an RFCOMM
 * socket to the SPP service of the first connected device, then sends a read request. Each
 * incoming frame is handled on the UI thread by setStateByData, which records the generation,
 * batteries, kneading, noise, spatial audio, hearing assist, switches and firmware details, and
 * calls setConnectState to show the layout for that generation. User taps go the other way: each
 * control builds a write frame with DataParser.getWriteData into the shared sendData field and
 * sends it through BleUtils. Disconnects reported by the listener or the profile service go back
 * through setConnectState, which can post repeated reconnect attempts.
 */
package com.welnerel.headset.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.base.BaseDialog;
import com.welnerel.headset.R;
import com.welnerel.headset.app.AppActivity;
import com.welnerel.headset.other.AppConfig;
import com.welnerel.headset.other.AppConstant;
import com.welnerel.headset.other.data.ByteData;
import com.welnerel.headset.other.data.DataParser;
import com.welnerel.headset.other.data.DataReadIndex;
import com.welnerel.headset.other.data.DataWriteIndex;
import com.welnerel.headset.other.data.code.AuxiliaryAuditorySenseCode;
import com.welnerel.headset.other.data.code.EarCode;
import com.welnerel.headset.other.data.code.FunctionCode;
import com.welnerel.headset.other.data.code.HardwareModelCode;
import com.welnerel.headset.other.data.code.HeadsetCode;
import com.welnerel.headset.other.data.code.NoiseCode;
import com.welnerel.headset.other.data.code.NoiseOrSiriCode;
import com.welnerel.headset.other.data.code.ReadWriteCode;
import com.welnerel.headset.other.data.code.SpatialAudioControlCode;
import com.welnerel.headset.other.data.code.SwitchCode;
import com.welnerel.headset.other.utils.BleUtils;
import com.welnerel.headset.other.utils.DialogUtils;
import com.welnerel.headset.other.utils.MyUtils;
import com.welnerel.headset.ui.dialog.SettingsA2Dialog;
import com.welnerel.headset.ui.dialog.SettingsDialog;
import com.welnerel.headset.ui.dialog.WaitDialog;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Suppressing MissingPermission lets the adapter, device and socket calls throughout the class
 * pass lint. The runtime permissions themselves are checked and requested once, in
 * checkPermissions, which initData calls first.
 */
@SuppressLint({"MissingPermission", "UseCompatLoadingForDrawables"})
public final class MainActivity extends AppActivity {
    // 电池
    View layout_battery;
    // 左耳机
    ImageView iv_headset_left;
    ImageView iv_battery_left;
    TextView tv_battery_left;
    // 右耳机
    ImageView iv_headset_right;
    ImageView iv_battery_right;
    TextView tv_battery_right;
    // 耳机盒
    ImageView iv_headset_box;
    ImageView iv_battery_box;
    TextView tv_battery_box;
    // The box row is shown only while the box battery byte of the latest read frame is above zero.
    // Because the byte is signed, zero and negative values both hide it.
    View layout_box;
    // 耳机连接前
    View layout_no_connect;
    // 连接耳机
    TextView tv_headset;
    ImageView iv_headset;
    // 耳机连接后
    View layout_all_function;
    // 名称及标志位
    TextView tv_name;
    TextView tv_mac;
    ImageView iv_custom_flag;
    // 按钮
    Button btn_connect;
    View view_placeholder;
    NestedScrollView mScrollView;
    // 进度条
    IndicatorSeekBar seek_bar;
    // 已连接耳机图片
    ImageView iv_connect_headset;
    // 耳机底部标签
    TextView tv_title_left_headset_1;
    TextView tv_title_left_headset_2;
    TextView tv_title_left_headset_3;
    TextView tv_title_right_headset_1;
    TextView tv_title_right_headset_2;
    TextView tv_title_right_headset_3;
    // 左右耳机功能
    TextView tvLeftEar;
    TextView tvLeftEarDbc;
    TextView tvLeftEarTrc;
    TextView tvRightEar;
    TextView tvRightEarDbc;
    TextView tvRightEarTrc;

    // anc降噪
    TextView tv_anc_noise;
    TextView tv_anc_close;
    TextView tv_anc_thorough;
    // 自适应空间音频
    TextView tv_spatial_audio_control_fixed;
    TextView tv_spatial_audio_control_close;
    TextView tv_spatial_audio_control_tail;
    // 听力辅助
    TextView tv_auxiliary_auditory_sense_balance;
    TextView tv_auxiliary_auditory_sense_range;
    TextView tv_auxiliary_auditory_sense_bright;
    // 开关
    ImageView iv_enter_ear_switch;
    ImageView iv_voice_switch;
    ImageView iv_alert_switch;
    ImageView iv_game_switch;
    // Every switch uses its selected state as its on/off value. initSwitch flips the state on a
    // tap after sending, and setStateByData sets it again from each read frame.
    ImageView iv_serial_switch;

    // 蓝牙关闭导致的断开，不自动重连
    boolean isManualEnable = false;
    // 是否手动断连接
    boolean isManualDisconnect = false;
    // 蓝牙适配器
    BluetoothAdapter mBluetoothAdapter;
    // 当前连接的蓝牙服务
    BluetoothProfile profileProxy;

    // 产品类型
    public int generation = 0;
    // 是否已收到设备数据
    public boolean hasInit = false;
    // Shared buffer for outgoing write frames. Every write path replaces it with the array
    // returned by DataParser.getWriteData and sends it at once, so it only ever holds the most
    // recent frame built.
    public byte[] sendData = new byte[32];
    // At most one wait dialog is tracked. showWaitDialog dismisses the previous one before
    // creating a new one; hideWaitDialog and isShowWaitDialog both read this field.
    private BaseDialog mWaitDialog;

    // 左耳机
    public byte leftEarMode;
    // leftEarMode and this option are filled only from read frames of an A3 or A5 headset. A tap
    // on the left single-click row hands them to SettingsDialog as the current choice.
    public byte leftEarOption;

    // 右耳机
    public byte rightEarMode;
    // Right-ear counterpart of the single-click mode and option, filled from A3/A5 read frames
    // whose LEFT_OR_RIGHT byte is RIGHT.
    public byte rightEarOption;

    // 左耳机 双击 / 三击
    public byte leftEarModeDbc;
    // Per-ear double-click and triple-click modes. They are passed into SettingsA2Dialog together
    // with the matching options when a double-click or triple-click row is tapped.
    public byte leftEarModeTrc;

    // Filled from bytes 5 and 6 of an A2 read frame for the left earbud. Byte 5 is the
    // double-click option and byte 6 the triple-click option. They are stored even when their
    // value matches none of the labels.
    public byte leftEarOptionDbc;
    public byte leftEarOptionTrc;

    // 右耳机 双击 / 三击
    public byte rightEarModeDbc;
    public byte rightEarModeTrc;

    // Right-ear double-click and triple-click options, taken from bytes 5 and 6 of an A2 read
    // frame for the right earbud.
    public byte rightEarOptionDbc;
    public byte rightEarOptionTrc;
    // 按摩
    int leftKneading;
    // Kneading levels for each ear. Read frames overwrite them from the KNEADING byte, and the add
    // and subtract buttons change them by one before sending the new value.
    int rightKneading;

    View ll_layout_click_1;
    View ll_layout_click_2;
    View ll_layout_click_3;
    // The kneading row is hidden while both levels are zero or below, and shown as soon as either
    // ear reports a positive level.
    View ll_layout_kneading;

    ImageView iv_left_add;
    ImageView iv_left_sub;
    ImageView iv_right_add;
    ImageView iv_right_sub;
    TextView tv_left_kneading;
    TextView tv_right_kneading;

    View ll_layout_noise;
    View ll_layout_noise_depth_percent;
    View ll_layout_spatial_audio_control;
    // Hearing-assist row. It is shown only when the state nibble of the AUXILIARY_AUDITORY_SENSE
    // byte in a read frame is 2 or more.
    View ll_layout_auxiliary_auditory_sense;

    // 自定义标志
    int customFlag;
    // These fields and the update fields below are captured from every read frame. They are read
    // only when the more button passes them to SettingActivity.
    boolean isShowChipType;
    String hardwareModel;
    // 一键升级
    boolean isShowOneKeyUpdate;
    // Taken straight from the SOFTWARE_VERSIONS byte, so it is a signed byte value widened to int.
    int oneKeyUpdateVersionCode;
    // Set only when the year, month and day bytes are all positive, and cleared by disconnect.
    // Until a frame sets it, it stays null.
    String publishDate;

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    protected void initView() {
        // Every view is looked up once here and kept in a field. The other methods use these
        // fields without null checks, so an id removed from the layout must also be removed here.
        layout_battery = findViewById(R.id.layout_battery);
        iv_headset_left = findViewById(R.id.iv_headset_left);
        iv_battery_left = findViewById(R.id.iv_battery_left);
        tv_battery_left = findViewById(R.id.tv_battery_left);

        iv_headset_right = findViewById(R.id.iv_headset_right);
        iv_battery_right = findViewById(R.id.iv_battery_right);
        tv_battery_right = findViewById(R.id.tv_battery_right);

        iv_headset_box = findViewById(R.id.iv_headset_box);
        iv_battery_box = findViewById(R.id.iv_battery_box);
        tv_battery_box = findViewById(R.id.tv_battery_box);

        layout_box = findViewById(R.id.layout_box);
        layout_no_connect = findViewById(R.id.layout_no_connect);
        tv_headset = findViewById(R.id.tv_headset);
        iv_headset = findViewById(R.id.iv_headset);
        layout_all_function = findViewById(R.id.layout_all_function);

        tv_name = findViewById(R.id.tv_name);
        tv_mac = findViewById(R.id.tv_mac);
        iv_custom_flag = findViewById(R.id.iv_custom_flag);
        btn_connect = findViewById(R.id.btn_connect);
        view_placeholder = findViewById(R.id.view_placeholder);
        mScrollView = findViewById(R.id.scrollView);

        seek_bar = findViewById(R.id.seek_bar);
        // 已连接耳机图片
        iv_connect_headset = findViewById(R.id.iv_connect_headset);
        // 左耳机 tv
        tv_title_left_headset_1 = findViewById(R.id.tv_title_left_headset_1);
        tv_title_left_headset_2 = findViewById(R.id.tv_title_left_headset_2);
        tv_title_left_headset_3 = findViewById(R.id.tv_title_left_headset_3);
        // 右耳机 tv
        tv_title_right_headset_1 = findViewById(R.id.tv_title_right_headset_1);
        tv_title_right_headset_2 = findViewById(R.id.tv_title_right_headset_2);
        tv_title_right_headset_3 = findViewById(R.id.tv_title_right_headset_3);

        tvLeftEar = findViewById(R.id.tv_left_headset_function);
        tvLeftEarDbc = findViewById(R.id.tv_left_click_2);
        tvLeftEarTrc = findViewById(R.id.tv_left_click_3);

        tvRightEar = findViewById(R.id.tv_right_headset_function);
        tvRightEarDbc = findViewById(R.id.tv_right_click_2);
        tvRightEarTrc = findViewById(R.id.tv_right_click_3);

        // 按钮 降噪
        tv_anc_noise = findViewById(R.id.tv_anc_noise);
        tv_anc_close = findViewById(R.id.tv_anc_close);
        tv_anc_thorough = findViewById(R.id.tv_anc_thorough);
        // 自适应空间音频
        tv_spatial_audio_control_fixed = findViewById(R.id.tv_spatial_audio_control_fixed);
        tv_spatial_audio_control_close = findViewById(R.id.tv_spatial_audio_control_close);
        tv_spatial_audio_control_tail = findViewById(R.id.tv_spatial_audio_control_tail);
        // 听力辅助
        tv_auxiliary_auditory_sense_balance = findViewById(R.id.tv_auxiliary_auditory_sense_balance);
        tv_auxiliary_auditory_sense_range = findViewById(R.id.tv_auxiliary_auditory_sense_range);
        tv_auxiliary_auditory_sense_bright = findViewById(R.id.tv_auxiliary_auditory_sense_bright);
        // 按钮
        iv_enter_ear_switch = findViewById(R.id.iv_enter_ear_switch);
        iv_voice_switch = findViewById(R.id.iv_voice_switch);
        iv_alert_switch = findViewById(R.id.iv_alert_switch);
        iv_game_switch = findViewById(R.id.iv_game_switch);
        iv_serial_switch = findViewById(R.id.iv_serial_switch);
        // 功能布局
        ll_layout_noise = findViewById(R.id.ll_layout_noise);
        ll_layout_noise_depth_percent = findViewById(R.id.ll_layout_noise_depth_percent);
        ll_layout_spatial_audio_control = findViewById(R.id.ll_layout_spatial_audio_control);
        ll_layout_auxiliary_auditory_sense = findViewById(R.id.ll_layout_auxiliary_auditory_sense);
        // 点击设置布局
        ll_layout_click_1 = findViewById(R.id.ll_layout_click_1);
        ll_layout_click_2 = findViewById(R.id.ll_layout_click_2);
        ll_layout_click_3 = findViewById(R.id.ll_layout_click_3);
        // 按摩
        ll_layout_kneading = findViewById(R.id.ll_layout_kneading);

        iv_left_add = findViewById(R.id.iv_left_add);
        iv_left_sub = findViewById(R.id.iv_left_sub);
        iv_right_add = findViewById(R.id.iv_right_add);
        iv_right_sub = findViewById(R.id.iv_right_sub);
        tv_left_kneading = findViewById(R.id.tv_left_kneading);
        tv_right_kneading = findViewById(R.id.tv_right_kneading);

        // The pre-increment and pre-decrement change the stored level first, so the frame carries
        // the new value. For example, a left level of 5 becomes 6, 6 is sent, and the label shows
        // 6. updateKneadingUI disables the buttons at the bounds.
        iv_left_add.setOnClickListener(v -> setKneading(EarCode.LEFT, ++leftKneading));
        iv_left_sub.setOnClickListener(v -> setKneading(EarCode.LEFT, --leftKneading));
        iv_right_add.setOnClickListener(v -> setKneading(EarCode.RIGHT, ++rightKneading));
        iv_right_sub.setOnClickListener(v -> setKneading(EarCode.RIGHT, --rightKneading));

        // 设置
        findViewById(R.id.rl_more).setOnClickListener(v -> SettingActivity.start(this, generation,
                publishDate, oneKeyUpdateVersionCode, isShowOneKeyUpdate, isShowChipType, hardwareModel, customFlag));

        // Nothing is sent while dragging. Only releasing the thumb writes the noise depth, so one
        // drag produces one frame.
        seek_bar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                LogUtils.d("设置：发送降噪百分比数据", indicatorSeekBar.getProgress(), (byte) indicatorSeekBar.getProgress());
                // The current progress is cast to a single byte and written as a common (not
                // per-ear) NOISE_DEPTH_PERCENT value.
                sendData = DataParser.getWriteData(EarCode.COMMON, ReadWriteCode.WRITE, FunctionCode.NOISE_DEPTH_PERCENT, new byte[]{(byte) indicatorSeekBar.getProgress()});
                BleUtils.getInstance().sendData(sendData);
            }
        });
    }

    @Override
    protected void initData() {
        // Permissions are checked before the adapter is fetched. When all are already granted, the
        // name and address of the currently connected device appear at once through
        // updateDeviceInfo.
        checkPermissions();
        // getDefaultAdapter returns null on hardware without Bluetooth.
        // requestProfileConnectionState checks for that before using the adapter.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The button's text decides the action. If it reads device_connected, the tap disconnects;
        // otherwise it looks for a connected profile. The button is disabled at once so repeated
        // taps do nothing until setConnectState, disconnect or requestProfileConnectionState
        // enables it again.
        btn_connect.setOnClickListener(view -> {
            // Clearing isManualEnable lets the delayed follow-up in ProxyListener run again for
            // this connection, even after an earlier Bluetooth switch-off had set it.
            isManualEnable = false;
            btn_connect.setEnabled(false);
            // Compares against the localized string, so the check matches only because
            // setConnectState writes this same resource as the button text.
            if (btn_connect.getText().toString().equals(getString(R.string.device_connected))) {
                showWaitDialog(R.string.device_disconnecting);
                postDelayed(() -> {
                    // The flag is set before the socket is closed. This way the listener's error
                    // callback, which the close can trigger, takes the branch that does not
                    // reconnect.
                    isManualDisconnect = true;
                    if (BleUtils.getInstance().bluetoothSocket != null && BleUtils.getInstance().bluetoothSocket.isConnected()) {
                        BleUtils.getInstance().closeAndDisconnect();
                    }
                    setConnectState(false, false);
                    hideWaitDialog();
                }, 1000);
            } else {
                // Any leftover socket is closed first, so the profile proxy callback builds a
                // fresh one instead of reusing a stale object.
                if (BleUtils.getInstance().bluetoothSocket != null) {
                    BleUtils.getInstance().closeAndDisconnect();
                }
                // With true, a wait dialog is shown while the proxy is obtained, or an error
                // dialog if no profile is connected at all.
                requestProfileConnectionState(true);
            }
        });
        // 初始化耳机点击
        initEarClick();
        // 初始化降噪模式
        initNoiseMode();
        // 初始化自适应空间音频
        initSpatialAudioControl();
        // 初始化辅助听力
        initAuxiliaryAuditorySense();
        // 初始化开关
        initSwitch();
    }

    /**
     * 初始化自适应空间音频
     */
    private void initSpatialAudioControl() {
        // Each spatial audio button updates its selection and writes its own code at once, with
        // isClick set to true.
        tv_spatial_audio_control_fixed.setOnClickListener((v) -> {
            this.setSpatialAudioControl(SpatialAudioControlCode.FIXED, true);
        });
        tv_spatial_audio_control_close.setOnClickListener((v) -> {
            this.setSpatialAudioControl(SpatialAudioControlCode.CLOSE, true);
        });
        tv_spatial_audio_control_tail.setOnClickListener((v) -> {
            this.setSpatialAudioControl(SpatialAudioControlCode.TAIL, true);
        });
    }

    // Each button selects its gear and writes it at once. The bright button is made visible only
    // by a read frame whose state nibble is 3.
    private void initAuxiliaryAuditorySense() {
        tv_auxiliary_auditory_sense_balance.setOnClickListener((v) -> {
            this.setAuxiliaryAuditorySense(AuxiliaryAuditorySenseCode.BALANCE, true);
        });
        tv_auxiliary_auditory_sense_range.setOnClickListener((v) -> {
            this.setAuxiliaryAuditorySense(AuxiliaryAuditorySenseCode.RANGE, true);
        });
        tv_auxiliary_auditory_sense_bright.setOnClickListener((v) -> {
            this.setAuxiliaryAuditorySense(AuxiliaryAuditorySenseCode.BRIGHT, true);
        });
    }

    /**
     * 初始化耳机点击
     */
    private void initEarClick() {
        // One listener serves all six rows. The view id selects the title, the stored mode and
        // option, and the click type: -1 for single, 1 for double, 2 for triple. The dialog that
        // opens depends on the current generation.
        View.OnClickListener onClickListener = (view) -> {
            String title = "";
            // mode starts at 1, and option gets 7 only in the default branch, which Java's
            // definite-assignment rule needs. Both defaults are reached only by a view id other
            // than the six registered below.
            byte option, mode = 1;
            // -1 单击设置，1 双击，2 三击
            int clickType = -1;

            switch (view.getId()) {
                // 左耳机
                case R.id.layout_left_click_1:
                    title = getString(R.string.text_left_headset);
                    mode = this.leftEarMode;
                    option = this.leftEarOption;
                    break;
                case R.id.layout_left_click_2:
                    clickType = 1;
                    title = getString(R.string.text_left_headset);
                    mode = this.leftEarModeDbc;
                    option = this.leftEarOptionDbc;
                    break;
                case R.id.layout_left_click_3:
                    clickType = 2;
                    title = getString(R.string.text_left_headset);
                    mode = this.leftEarModeTrc;
                    option = this.leftEarOptionTrc;
                    break;
                // 右耳机
                case R.id.layout_right_click_1:
                    title = getString(R.string.text_right_headset);
                    mode = this.rightEarMode;
                    option = this.rightEarOption;
                    break;
                case R.id.layout_right_click_2:
                    clickType = 1;
                    title = getString(R.string.text_right_headset);
                    mode = this.rightEarModeDbc;
                    option = this.rightEarOptionDbc;
                    break;
                case R.id.layout_right_click_3:
                    clickType = 2;
                    title = getString(R.string.text_right_headset);
                    mode = this.rightEarModeTrc;
                    option = this.rightEarOptionTrc;
                    break;
                default:
                    option = 7;

            }
            // Closing either dialog sends a full read request. The labels and stored mode/option
            // are then refreshed from the headset's reply, not from what the dialog chose.
            BaseDialog.OnDismissListener onDismissListener = (dialog) -> {
                refreshData();
            };

            // A3 and A5 share SettingsDialog, and A2 uses SettingsA2Dialog. For A4 or an unknown
            // generation no case matches, so the tap does nothing.
            switch (this.generation) {
                case HeadsetCode.A3:
                case HeadsetCode.A5:
                    // A3
                    new SettingsDialog.Builder(this).setData(title, mode, option, (byte) clickType).addOnDismissListener(onDismissListener).create().show();
                    break;
                case HeadsetCode.A2:
                    // A2
                    new SettingsA2Dialog.Builder(this).setData(title, mode, option, (byte) clickType)
                            .addOnDismissListener(onDismissListener).create().show();
                    break;
            }


        };
        // 左右耳机
        findViewById(R.id.layout_left_click_1).setOnClickListener(onClickListener);
        findViewById(R.id.layout_right_click_1).setOnClickListener(onClickListener);
        findViewById(R.id.layout_left_click_2).setOnClickListener(onClickListener);
        findViewById(R.id.layout_right_click_2).setOnClickListener(onClickListener);
        findViewById(R.id.layout_left_click_3).setOnClickListener(onClickListener);
        findViewById(R.id.layout_right_click_3).setOnClickListener(onClickListener);
    }

    /**
     * 初始化开关
     */
    private void initSwitch() {
        // All five switches follow one pattern. The tap is ignored until hasInit is set. The
        // current selected state picks OPEN when unselected and CLOSE when selected. The frame is
        // sent, and then the view flips, so the UI changes before any reply.
        View.OnClickListener onClickListener = (v) -> {
            switch (v.getId()) {
                case R.id.iv_enter_ear_switch:
                    //手动点击
                    if (hasInit) {
                        // The frame is built from the state before the flip, so the selected state
                        // must not change until after sendData.
                        if (!v.isSelected()) {
                            sendData = DataParser.getWriteData(EarCode.COMMON, ReadWriteCode.WRITE, FunctionCode.ENTER_EAR, new byte[]{SwitchCode.OPEN});
                        } else {
                            sendData = DataParser.getWriteData(EarCode.COMMON, ReadWriteCode.WRITE, FunctionCode.ENTER_EAR, new byte[]{SwitchCode.CLOSE});
                        }
                        BleUtils.getInstance().sendData(sendData);
                        // The flip assumes the write succeeded. The next read frame sets the
                        // switch from the headset's own byte.
                        v.setSelected(!v.isSelected());

                    }
                    break;
                case R.id.iv_voice_switch:
                    //手动点击
                    if (hasInit) {
                        if (!v.isSelected()) {
                            // Voice and alert are written as separate functions (HSIRI and POPUP),
                            // but setStateByData reads both back from the single POPUP_OR_SIRI
                            // byte.
                            sendData = DataParser.getWriteData(EarCode.COMMON, ReadWriteCode.WRITE, FunctionCode.HSIRI, new byte[]{SwitchCode.OPEN});
                        } else {
                            sendData = DataParser.getWriteData(EarCode.COMMON, ReadWriteCode.WRITE, FunctionCode.HSIRI, new byte[]{SwitchCode.CLOSE});
                        }
                        BleUtils.getInstance().sendData(sendData);
                        v.setSelected(!v.isSelected());

                    }
                    break;
                case R.id.iv_alert_switch:
                    if (hasInit) {
                        if (!v.isSelected()) {
                            // Alert switch write. It uses the same OPEN/CLOSE choice from the
                            // current selected state as the other switches.
                            sendData = DataParser.getWriteData(EarCode.COMMON, ReadWriteCode.WRITE, FunctionCode.POPUP, new byte[]{SwitchCode.OPEN});
                        } else {
                            sendData = DataParser.getWriteData(EarCode.COMMON, ReadWriteCode.WRITE, FunctionCode.POPUP, new byte[]{SwitchCode.CLOSE});
                        }
                        BleUtils.getInstance().sendData(sendData);
                        v.setSelected(!v.isSelected());
                    }
                    break;
                case R.id.iv_game_switch:
                    if (hasInit) {
                        if (!v.isSelected()) {
                            sendData = DataParser.getWriteData(EarCode.COMMON, ReadWriteCode.WRITE, FunctionCode.GAME_MODE, new byte[]{SwitchCode.OPEN});
                        } else {
                            sendData = DataParser.getWriteData(EarCode.COMMON, ReadWriteCode.WRITE, FunctionCode.GAME_MODE, new byte[]{SwitchCode.CLOSE});
                        }
                        BleUtils.getInstance().sendData(sendData);
                        v.setSelected(!v.isSelected());
                    }
                    break;
                case R.id.iv_serial_switch:
                    if (hasInit) {
                        if (!v.isSelected()) {
                            sendData = DataParser.getWriteData(EarCode.COMMON, ReadWriteCode.WRITE, FunctionCode.SERIAL_SWITCH, new byte[]{SwitchCode.OPEN});
                        } else {
                            sendData = DataParser.getWriteData(EarCode.COMMON, ReadWriteCode.WRITE, FunctionCode.SERIAL_SWITCH, new byte[]{SwitchCode.CLOSE});
                        }
                        BleUtils.getInstance().sendData(sendData);
                        v.setSelected(!v.isSelected());
                    }
                    break;
            }
        };

        iv_enter_ear_switch.setOnClickListener(onClickListener);
        iv_voice_switch.setOnClickListener(onClickListener);
        iv_alert_switch.setOnClickListener(onClickListener);
        iv_game_switch.setOnClickListener(onClickListener);
        iv_serial_switch.setOnClickListener(onClickListener);
    }

    /**
     * 初始化降噪模式
     */
    private void initNoiseMode() {
        // 关闭
        tv_anc_close.setOnClickListener((v) -> {
            // The close button sends NORMAL_OPEN, the thorough button THROUGH_OPEN, and the noise
            // button DOWN_OPEN. setNoiseMode with isClick true both selects the button and writes
            // the code.
            this.setNoiseMode(NoiseCode.NORMAL_OPEN, true);
        });
        tv_anc_thorough.setOnClickListener((v) -> {
            this.setNoiseMode(NoiseCode.THROUGH_OPEN, true);
        });
        tv_anc_noise.setOnClickListener((v) -> {
            this.setNoiseMode(NoiseCode.DOWN_OPEN, true);
        });
    }

    /**
     * 当前服务的标志
     */
    int profileFlag;

    // getProfileProxy is asynchronous. The proxy for the chosen profile arrives later in
    // ProxyListener.onServiceConnected, which builds the socket.
    private void requestProfileConnectionState(boolean showWaitDialog) {
        // Cleared on every request, so a drop after this point counts as unexpected, and the
        // listener's error callback will try to reconnect.
        isManualDisconnect = false;
        try {
            if (mBluetoothAdapter == null) {
                DialogUtils.showError(this, R.string.no_bluetooth_adapter);
                return;
            }
            // Each state is compared with BluetoothProfile.STATE_CONNECTED below. An exception
            // from these queries is caught at the end and shown as a toast.
            int a2dpState = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
            int gattState = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.GATT);
            int sapState = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.SAP);

            LogUtils.e("profileConnectionState", a2dpState, gattState, sapState);

            // 已连接时为 STATE_CONNECTED，随后按该服务获取服务代理
            int connectedProfile = -1;
            // Only one profile is used, picked in the fixed order A2DP, GATT, SAP. For example,
            // with both A2DP and GATT connected, A2DP wins.
            if (a2dpState == BluetoothProfile.STATE_CONNECTED) {
                connectedProfile = BluetoothProfile.A2DP;
            } else if (gattState == BluetoothProfile.STATE_CONNECTED) {
                connectedProfile = BluetoothProfile.GATT;
            } else if (sapState == BluetoothProfile.STATE_CONNECTED) {
                connectedProfile = BluetoothProfile.SAP;
            }
            if (connectedProfile != -1) {
                // The reconnect loop passes false. In that case no dialog appears for either
                // outcome, but the button is still enabled again when no profile is found.
                if (showWaitDialog) {
                    showWaitDialog(R.string.device_connecting);
                }
                profileFlag = connectedProfile;
                // profileFlag records the profile type so onDestroy and onServiceConnected can
                // close this proxy with the matching type.
                mBluetoothAdapter.getProfileProxy(MainActivity.this, new ProxyListener(), connectedProfile);
            } else {
                if (showWaitDialog) {
                    DialogUtils.showError(this, R.string.please_fist_connect_device);
                }
                // Re-enabled here because no proxy callback will follow to enable it.
                btn_connect.setEnabled(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLong(e.getMessage());
        }

    }

    // There are three outcomes. A connect request while generation is still UNKNOWN reports an
    // unsupported device. A connect request with a live socket switches to the connected layout
    // for the generation. Every other call is handled as a disconnect.
    private void setConnectState(boolean isConnect, boolean autoReconnect) {
        // generation can still be UNKNOWN here when startListen's 2 s check fires before any read
        // frame has set it.
        if (isConnect && generation == HeadsetCode.UNKNOWN) {
            DialogUtils.showError(this, R.string.device_error_no_support);
            btn_connect.setEnabled(true);
        } else if (isConnect && BleUtils.getInstance().bluetoothSocket.isConnected()) {
            // The title text is hidden while connected; disconnect shows it again with the
            // not-connected message.
            tv_headset.setVisibility(View.INVISIBLE);
            // An empty or missing name keeps the text already shown.
            if (!TextUtils.isEmpty(BleUtils.getInstance().bluetoothDevice.getName())) {
                tv_name.setText(BleUtils.getInstance().bluetoothDevice.getName());
            }
            // The address is always written here. Only the name depends on being non-empty.
            tv_mac.setText(BleUtils.getInstance().bluetoothDevice.getAddress());
            btn_connect.setText(getString(R.string.device_connected));

            btn_connect.setEnabled(true);
            // Each generation shows a different set of sections. A3 and A5 show noise, noise
            // depth, spatial audio and the single-click row. A2 shows only the double-click and
            // triple-click rows. A4 shows only spatial audio. Any other generation keeps the
            // previous section visibility and images.
            if (generation == HeadsetCode.A3 || generation == HeadsetCode.A5) {
                iv_headset_left.setImageResource(R.mipmap.ic_a3_left);
                iv_headset_right.setImageResource(R.mipmap.ic_a3_right);
                iv_headset_box.setImageResource(R.mipmap.ic_a3_box);
                iv_headset.setImageResource(R.mipmap.ic_headset_big_a3);
                iv_connect_headset.setImageResource(R.mipmap.ic_headset_small_a3);
                ll_layout_noise.setVisibility(View.VISIBLE);
                ll_layout_noise_depth_percent.setVisibility(View.VISIBLE);
                ll_layout_spatial_audio_control.setVisibility(View.VISIBLE);
                ll_layout_click_1.setVisibility(View.VISIBLE);
                ll_layout_click_2.setVisibility(View.GONE);
                ll_layout_click_3.setVisibility(View.GONE);
                tv_title_left_headset_1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_left_headset_a3, 0, 0, 0);
                tv_title_left_headset_2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_left_headset_a3, 0, 0, 0);
                tv_title_left_headset_3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_left_headset_a3, 0, 0, 0);
                tv_title_right_headset_1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_right_headset_a3, 0, 0, 0);
                tv_title_right_headset_2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_right_headset_a3, 0, 0, 0);
                tv_title_right_headset_3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_right_headset_a3, 0, 0, 0);

            } else if (generation == HeadsetCode.A2) {
                iv_headset_left.setImageResource(R.mipmap.ic_a2_left);
                iv_headset_right.setImageResource(R.mipmap.ic_a2_right);
                iv_headset_box.setImageResource(R.mipmap.ic_a2_box);
                iv_headset.setImageResource(R.mipmap.ic_headset_big_a2);
                iv_connect_headset.setImageResource(R.mipmap.ic_headset_small_a2);
                ll_layout_noise.setVisibility(View.GONE);
                ll_layout_noise_depth_percent.setVisibility(View.GONE);
                ll_layout_spatial_audio_control.setVisibility(View.GONE);
                ll_layout_click_1.setVisibility(View.GONE);
                ll_layout_click_2.setVisibility(View.VISIBLE);
                ll_layout_click_3.setVisibility(View.VISIBLE);

                tv_title_left_headset_1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_left_headset_a2, 0, 0, 0);
                tv_title_left_headset_2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_left_headset_a2, 0, 0, 0);
                tv_title_left_headset_3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_left_headset_a2, 0, 0, 0);
                tv_title_right_headset_1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_right_headset_a2, 0, 0, 0);
                tv_title_right_headset_2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_right_headset_a2, 0, 0, 0);
                tv_title_right_headset_3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_right_headset_a2, 0, 0, 0);

            } else if (generation == HeadsetCode.A4) {
                iv_headset_left.setImageResource(R.mipmap.ic_a4_left);
                iv_headset_right.setImageResource(R.mipmap.ic_a4_right);
                iv_headset_box.setImageResource(R.mipmap.ic_a4_box);
                iv_headset.setImageResource(R.mipmap.ic_headset_big_a4);
                iv_connect_headset.setImageResource(R.mipmap.ic_headset_small_a4);
                // 隐藏降噪
                ll_layout_noise.setVisibility(View.GONE);
                ll_layout_noise_depth_percent.setVisibility(View.GONE);
                // A4 打开
                ll_layout_spatial_audio_control.setVisibility(View.VISIBLE);
                // 点击隐藏
                ll_layout_click_1.setVisibility(View.GONE);
                ll_layout_click_2.setVisibility(View.GONE);
                ll_layout_click_3.setVisibility(View.GONE);
                // A4 图标
                tv_title_left_headset_1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_left_headset_a4, 0, 0, 0);
                tv_title_left_headset_2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_left_headset_a4, 0, 0, 0);
                tv_title_left_headset_3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_left_headset_a4, 0, 0, 0);
                tv_title_right_headset_1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_right_headset_a4, 0, 0, 0);
                tv_title_right_headset_2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_right_headset_a4, 0, 0, 0);
                tv_title_right_headset_3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_right_headset_a4, 0, 0, 0);

            }


            // The connected sections are revealed for every generation that reaches this branch,
            // including one none of the cases above matched.
            layout_no_connect.setVisibility(View.GONE);
            layout_battery.setVisibility(View.VISIBLE);
            layout_all_function.setVisibility(View.VISIBLE);
        } else {
            // With autoReconnect this loops: after 1 s it quietly re-requests the profile, and
            // after 2 s, if the socket is still down, it disconnects and calls itself again. The
            // retry repeats every 2 s until the socket connects or pending callbacks are removed.
            // Every path here dereferences bluetoothSocket, so it must already have been created.
            if (!BleUtils.getInstance().bluetoothSocket.isConnected()) {
                if (autoReconnect) {
                    try {
                        // The re-request passes false, so retries run without dialogs or error
                        // popups.
                        postDelayed(() ->
                                requestProfileConnectionState(false), 1000);
                        // 2秒后仍未连接则断开
                        postDelayed(() -> {
                            if (!BleUtils.getInstance().bluetoothSocket.isConnected()) {
                                disconnect();
                                setConnectState(false, true);//自动连接
                            }
                        }, 2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without autoReconnect, a down socket drops straight to the disconnected
                    // screen. If the socket is still connected, nothing changes.
                    disconnect();
                }
            }
        }
    }

    // Closes the socket and puts the screen back in its not-connected state, with default images
    // and hidden function sections.
    private void disconnect() {
        BleUtils.getInstance().closeAndDisconnect();
        layout_no_connect.setVisibility(View.VISIBLE);
        layout_battery.setVisibility(View.GONE);
        iv_headset.setImageResource(R.mipmap.ic_headset_big_default);
        iv_connect_headset.setImageResource(R.mipmap.ic_headset_small_default);
        tv_headset.setText(getString(R.string.device_no_connect));
        tv_headset.setVisibility(View.VISIBLE);
        // Shows the device reported by MyUtils.getConnectDevice, so the name and address can still
        // point to a paired device after the socket closes.
        updateDeviceInfo(MyUtils.getConnectDevice());
        btn_connect.setText(getString(R.string.no_connect));
        btn_connect.setEnabled(true);
        layout_all_function.setVisibility(View.GONE);
        // 定制标志
        iv_custom_flag.setVisibility(View.GONE);
        // Cleared so the next headset does not inherit this date if its date bytes are not all
        // positive.
        publishDate = "";

        // All other activities are closed, except while FotaActivity or OneKeyUpdateActivity is in
        // the stack and BleUtils reports an update in progress; in that case they stay open.
        if ((ActivityUtils.isActivityExistsInStack(FotaActivity.class)
                || ActivityUtils.isActivityExistsInStack(OneKeyUpdateActivity.class)) && BleUtils.getInstance().isUpdateFota()) {
            LogUtils.e("正在升级，不退出页面");
        } else {
            ActivityUtils.finishOtherActivities(MainActivity.class);
        }
    }


    private void hideWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
    }

    // startListen uses this to tell whether a connect with a dialog is in progress, and only then
    // arms its 2 s generation check.
    private boolean isShowWaitDialog() {
        return mWaitDialog != null && mWaitDialog.isShowing();
    }

    // The earlier dialog is dismissed first, so only one is tracked. Once the activity is
    // finishing, no new dialog is created, and the field keeps the dismissed one.
    private void showWaitDialog(int msg) {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
        if (isFinishing()) {
            return;
        }
        mWaitDialog = new WaitDialog.Builder(this)
                .setMessage(getString(msg))
                .create();
        // A freshly created dialog is not yet showing, so this check always lets show run.
        if (!mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }

    class ProxyListener implements BluetoothProfile.ServiceListener {

        /**
         * The setup runs 1 s after the proxy arrives. A socket is built only when none exists, or
         * when the existing one is down and a proxy is given. A live socket is reused. Any
         * exception in the block is caught below.
         */
        @Override
        public void onServiceConnected(int profile, final BluetoothProfile proxy) {
            LogUtils.e("蓝牙连接成功");
            // The wait dialog started by requestProfileConnectionState is closed in the finally
            // block, whatever the outcome.
            postDelayed(() -> {
                try {
                    // A proxy that a newer one replaces is released.
                    if (profileProxy != null && profileProxy != proxy) {
                        mBluetoothAdapter.closeProfileProxy(profileFlag, profileProxy);
                    }
                    // The current proxy is kept so a later callback or onDestroy can close it.
                    profileProxy = proxy;

                    //如果已经连接 则不建立socket
                    if (BleUtils.getInstance().bluetoothSocket == null ||
                            !BleUtils.getInstance().bluetoothSocket.isConnected() && proxy != null) {
                        // Only the first device that the profile reports as connected is used. An
                        // empty list leaves the socket unchanged.
                        List<BluetoothDevice> devices = proxy.getConnectedDevices();
                        if (devices.size() > 0) {
                            String name = devices.get(0).getName();
                            String address = devices.get(0).getAddress();
                            BleUtils.getInstance().bluetoothDevice = devices.get(0);
                            // The device's cached service UUIDs are scanned for SPP. Upper-casing
                            // the string form makes the comparison ignore letter case.
                            ParcelUuid[] uuids = BleUtils.getInstance().bluetoothDevice.getUuids();
                            // SPP 串口服务 UUID
                            for (ParcelUuid uuid : uuids) {
                                // If several UUIDs match, each match creates a socket and starts a
                                // connect thread, and the last one stays in BleUtils.
                                if (uuid.getUuid().toString().toUpperCase().equals(BleUtils.SPP_UUID)) {
                                    // connect on an RFCOMM socket blocks until it links or fails.
                                    // It therefore runs on a new thread, and a failure is only
                                    // logged. The follow-up below and the listener's error
                                    // callback handle what comes next.
                                    BleUtils.getInstance().bluetoothSocket = BleUtils.getInstance().bluetoothDevice.createRfcommSocketToServiceRecord(uuid.getUuid());
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                LogUtils.d("蓝牙", "connect");
                                                BleUtils.getInstance().bluetoothSocket.connect();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                LogUtils.e("蓝牙", "连接失败");
                                            }
                                        }
                                    }).start();
                                }
                            }
                        }
                    }
                    // Listening is registered without waiting for the connect thread. Frames that
                    // arrive later, and read errors, go through the callbacks set up in
                    // startListen.
                    startListen();
                    // 发送信息给蓝牙 如果蓝牙是断开的自动重连
                    if (!isManualEnable) {
                        // After another 1 s and a 100 ms sleep, a socket that is still closed gets
                        // one more connect attempt on a new thread. An open socket instead gets
                        // the read request that makes the headset report its whole state.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(100);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                System.out.println("connect:" + BleUtils.getInstance().bluetoothSocket.isConnected());
                                // This check runs about 2.1 s after the proxy callback. The
                                // earlier connect thread may still be blocking, in which case a
                                // second connect starts on the same socket.
                                if (!BleUtils.getInstance().bluetoothSocket.isConnected()) {
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                BleUtils.getInstance().bluetoothSocket.connect();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    thread.start();
                                } else {
                                    // This read request produces the first read frame, which sets
                                    // generation and hasInit in setStateByData.
                                    byte[] data = DataParser.getReadData();
                                    BleUtils.getInstance().sendData(data);
                                }
                            }
                        }, 1000);
                    }
                } catch (Exception e) {
                    // With Bluetooth still on, a setup failure starts the auto-reconnect loop.
                    // With Bluetooth off, nothing is scheduled.
                    if (mBluetoothAdapter.isEnabled()) {
                        post(() -> setConnectState(false, true));
                    }
                } finally {
                    hideWaitDialog();
                }

            }, 1000);
        }

        /**
         * Reached when the system unbinds the profile proxy. When Bluetooth is off, the socket is
         * left alone and isManualEnable is set, so the next connection skips the follow-up read.
         * Either way the screen goes through setConnectState without reconnecting.
         */
        @Override
        public void onServiceDisconnected(int profile) {
            LogUtils.e("蓝牙连接断开");
            if (!mBluetoothAdapter.isEnabled()) {
                isManualEnable = true;
            } else {
                BleUtils.getInstance().closeAndDisconnect();
            }
            // With autoReconnect false, this reaches disconnect only if the socket reports not
            // connected.
            setConnectState(false, false);
            hideWaitDialog();
        }
    }

    /**
     * 检查是否有权限
     */
    private void checkPermissions() {
        try {
            // The two legacy permissions are always checked. BLUETOOTH_CONNECT is checked only on
            // Android 12 (API S) and newer.
            int permissionBLUETOOTH = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH);
            int permissionBLUETOOTH_ADMIN = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_ADMIN);
            int permissionState = PackageManager.PERMISSION_GRANTED;
            // Below Android 12 permissionState stays GRANTED, so only the two legacy results
            // decide which branch runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissionState = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT);
            }
            // When everything is granted, the connected device is shown at once. Otherwise a
            // request with code 99 is made. BLUETOOTH_CONNECT is added to the request only when it
            // is the one that was not granted.
            if (permissionBLUETOOTH == PackageManager.PERMISSION_GRANTED
                    && permissionBLUETOOTH_ADMIN == PackageManager.PERMISSION_GRANTED
                    && permissionState == PackageManager.PERMISSION_GRANTED) {
                // 权限已获取
                updateDeviceInfo(MyUtils.getConnectDevice());
            } else if (permissionState == PackageManager.PERMISSION_GRANTED) {
                // Reached when BLUETOOTH_CONNECT is granted or not needed, but a legacy permission
                // is missing.
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN,
                }, 99);
            } else {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.BLUETOOTH_CONNECT
                }, 99);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The error dialog appears for code 99 when any needed result is missing or denied.
        // Indexes 0 and 1 must always be granted, and index 2 as well on Android 12 and newer. For
        // example, on Android 12 the results granted, granted, denied show the error.
        if (requestCode == 99 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED
                || grantResults.length <= 1 || grantResults[1] != PackageManager.PERMISSION_GRANTED
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && (grantResults.length <= 2 || grantResults[2] != PackageManager.PERMISSION_GRANTED))) {
            // 没有授予全部权限弹提醒
            DialogUtils.showError(this, R.string.no_bluetooth_permission);
        }
    }

    /**
     * 显示设备名称和地址
     */
    @SuppressLint("MissingPermission")
    private void updateDeviceInfo(BluetoothDevice device) {
        // The name falls back to the mac_address string when there is no device or its name is
        // empty.
        tv_name.setText(device == null || TextUtils.isEmpty(device.getName()) ? getString(R.string.mac_address) : device.getName());
        // With no device, a fixed all-zero address text is shown instead of calling getAddress.
        tv_mac.setText(device == null ? "00:00:00:00:00:00" : device.getAddress());
    }

    /**
     * 开始监听数据
     */
    private void startListen() {
        // Both the data callback and the error callback move to the UI thread with runOnUiThread
        // before they touch views or call setConnectState.
        BleUtils.getInstance().listenData(data -> {
            runOnUiThread(() -> {
                setStateByData(data);
            });
        }, e -> {
            runOnUiThread(() -> {
                // Pending delayed tasks are dropped first, so an earlier reconnect chain does not
                // run alongside the decision made here.
                removeCallbacks();
                // Three branches. Bluetooth off leads to a reconnect. A closed socket that the
                // user did not disconnect also leads to a reconnect. Every other case, including a
                // manual disconnect through the button, only updates the screen.
                if (!mBluetoothAdapter.isEnabled()) {
                    LogUtils.e("断开连接", "蓝牙未开启 自动重连");
                    setConnectState(false, true);
                } else if (BleUtils.getInstance().bluetoothSocket != null && !BleUtils.getInstance().bluetoothSocket.isConnected() && !isManualDisconnect) {
                    LogUtils.e("断开连接", "其他情况:默认重连");
                    setConnectState(false, true);
                } else {
                    LogUtils.e("断开连接", "已连接，或手动断开，不重连");
                    setConnectState(false, false);
                }

            });

        });
        // While a connect with a wait dialog is running, a 2 s check reports the device as
        // unsupported if no read frame has set generation by then.
        if (isShowWaitDialog()) {
            postDelayed(() -> {
                if (generation == HeadsetCode.UNKNOWN) {
                    setConnectState(true, false);
                }
            }, 2000);
        }
    }

    /**
     * 数据 设置
     */
    public void setStateByData(byte[] data) {
        // Dispatches one frame from the headset. Read frames carry the full state of one earbud
        // plus shared fields. Write frames echo a single function and value. Frames that fail
        // ByteData.checkData are dropped with no change, not even to hasInit.
        LogUtils.d("数据 设置", data);
        if (ByteData.checkData(data)) {
            // The READ_OR_WRITE byte decides how the rest is interpreted: DataReadIndex positions
            // for read frames, DataWriteIndex positions for the others.
            if (data[DataReadIndex.READ_OR_WRITE] == ReadWriteCode.READ) {
                // An IC type that matches none of the four generations leaves generation
                // unchanged, either the previous one or UNKNOWN on the first frame.
                if (data[DataReadIndex.IC_TYPE] == HeadsetCode.A3) {
                    generation = HeadsetCode.A3;
                } else if (data[DataReadIndex.IC_TYPE] == HeadsetCode.A2) {
                    generation = HeadsetCode.A2;
                } else if (data[DataReadIndex.IC_TYPE] == HeadsetCode.A4) {
                    generation = HeadsetCode.A4;
                } else if (data[DataReadIndex.IC_TYPE] == HeadsetCode.A5) {
                    generation = HeadsetCode.A5;
                }
                // The layout is applied again on every read frame. Because this comes before the
                // per-field updates, a HIDE value for spatial audio further down overrides the
                // visibility set here.
                setConnectState(true, false);

                // Each read frame carries one earbud's battery and settings. The box battery and
                // the shared fields after this block are read from every frame, whichever ear sent
                // it.
                if (data[DataReadIndex.LEFT_OR_RIGHT] == EarCode.LEFT) {
                    // 左耳机

                    byte leftEarBattery = data[DataReadIndex.BATTERY];
                    // The battery byte is shown as a percent and mapped to an icon. For example,
                    // 55 maps to ic_battery_3.
                    iv_battery_left.setImageResource(getBatteryImage(leftEarBattery));
                    tv_battery_left.setText(leftEarBattery + "%");
                    // The frame's value replaces whatever the add and subtract buttons had set.
                    leftKneading = data[DataReadIndex.KNEADING];

                    updateKneadingUI();

                    // On A2, byte 5 holds the double-click option and byte 6 the triple-click
                    // option. Values 1 to 5 pick a label. Any other value leaves the label as it
                    // was, but the byte is still stored below.
                    if (generation == HeadsetCode.A2) {
                        // 双击 / 三击

                        if (data[5] == 1) {
                            tvLeftEarDbc.setText(getString(R.string.title_voice_hx));
                        } else if (data[5] == 2) {
                            tvLeftEarDbc.setText(getString(R.string.title_play_start_stop));
                        } else if (data[5] == 3) {
                            tvLeftEarDbc.setText(getString(R.string.title_play_next));
                        } else if (data[5] == 4) {
                            tvLeftEarDbc.setText(getString(R.string.title_play_previous));
                        } else if (data[5] == 5) {
                            tvLeftEarDbc.setText(getString(R.string.title_close_function));
                        }
                        if (data[6] == 1) {
                            tvLeftEarTrc.setText(getString(R.string.title_voice_hx));
                        } else if (data[6] == 2) {
                            tvLeftEarTrc.setText(getString(R.string.title_play_start_stop));
                        } else if (data[6] == 3) {
                            tvLeftEarTrc.setText(getString(R.string.title_play_next));
                        } else if (data[6] == 4) {
                            tvLeftEarTrc.setText(getString(R.string.title_play_previous));
                        } else if (data[6] == 5) {
                            tvLeftEarTrc.setText(getString(R.string.title_close_function));
                        }

                        this.leftEarOptionDbc = data[5];
                        this.leftEarOptionTrc = data[6];
                    } else if (generation == HeadsetCode.A3 || generation == HeadsetCode.A5) {
                        // 耳机功能
                        if (data[DataReadIndex.NOISE_OR_SIRI] == NoiseOrSiriCode.NOISE) {
                            // Only NOISE and SIRI change the stored mode and label. Any other
                            // value keeps the previous mode, while the option byte is always
                            // stored.
                            this.leftEarMode = NoiseOrSiriCode.NOISE;
                            tvLeftEar.setText(getString(R.string.title_anc_control));
                        } else if (data[DataReadIndex.NOISE_OR_SIRI] == NoiseOrSiriCode.SIRI) {

                            this.leftEarMode = NoiseOrSiriCode.SIRI;
                            tvLeftEar.setText(getString(R.string.title_voice_hx));
                        }

                        this.leftEarOption = data[DataReadIndex.NOISE_OR_SIRI_OPTION];
                    }

                } else if (data[DataReadIndex.LEFT_OR_RIGHT] == EarCode.RIGHT) {
                    // 右耳机

                    byte rightEarBattery = data[DataReadIndex.BATTERY];
                    iv_battery_right.setImageResource(getBatteryImage(rightEarBattery));
                    tv_battery_right.setText(rightEarBattery + "%");
                    rightKneading = data[DataReadIndex.KNEADING];
                    updateKneadingUI();
                    // Same A2 decoding as for the left ear: byte 5 for double-click, byte 6 for
                    // triple-click, with labels only for values 1 to 5.
                    if (generation == HeadsetCode.A2) {
                        // 双击 / 三击
                        if (data[5] == 1) {
                            tvRightEarDbc.setText(getString(R.string.title_voice_hx));
                        } else if (data[5] == 2) {
                            tvRightEarDbc.setText(getString(R.string.title_play_start_stop));
                        } else if (data[5] == 3) {
                            tvRightEarDbc.setText(getString(R.string.title_play_next));
                        } else if (data[5] == 4) {
                            tvRightEarDbc.setText(getString(R.string.title_play_previous));
                        } else if (data[5] == 5) {
                            tvRightEarDbc.setText(getString(R.string.title_close_function));
                        }

                        if (data[6] == 1) {
                            tvRightEarTrc.setText(getString(R.string.title_voice_hx));
                        } else if (data[6] == 2) {
                            tvRightEarTrc.setText(getString(R.string.title_play_start_stop));
                        } else if (data[6] == 3) {
                            tvRightEarTrc.setText(getString(R.string.title_play_next));
                        } else if (data[6] == 4) {
                            tvRightEarTrc.setText(getString(R.string.title_play_previous));
                        } else if (data[6] == 5) {
                            tvRightEarTrc.setText(getString(R.string.title_close_function));
                        }

                        this.rightEarOptionDbc = data[5];
                        this.rightEarOptionTrc = data[6];
                    } else if (generation == HeadsetCode.A3 || generation == HeadsetCode.A5) {
                        // 耳机功能
                        if (data[DataReadIndex.NOISE_OR_SIRI] == NoiseOrSiriCode.NOISE) {
                            this.rightEarMode = NoiseOrSiriCode.NOISE;
                            tvRightEar.setText(getString(R.string.title_anc_control));
                        } else if (data[DataReadIndex.NOISE_OR_SIRI] == NoiseOrSiriCode.SIRI) {

                            this.rightEarMode = NoiseOrSiriCode.SIRI;
                            tvRightEar.setText(getString(R.string.title_voice_hx));
                        }

                        this.rightEarOption = data[DataReadIndex.NOISE_OR_SIRI_OPTION];
                    }

                }

                // The box battery uses the same icon thresholds as the earbuds.
                byte boxBattery = data[DataReadIndex.BOX_BATTERY];
                iv_battery_box.setImageResource(getBatteryImage(boxBattery));
                tv_battery_box.setText(boxBattery + "%");
                layout_box.setVisibility(boxBattery > 0 ? View.VISIBLE : View.GONE);
                // Noise depth is applied only for A3 and A5. Other generations keep the seek bar's
                // last progress.
                if (generation == HeadsetCode.A3 || this.generation == HeadsetCode.A5) {
                    setNoiseDepthPercent(data[DataReadIndex.NOISE_DEPTH_PERCENT]);
                }
                //入耳检测
                if (data[DataReadIndex.ENTER_EAR] == SwitchCode.OPEN) {
                    // Only OPEN and CLOSE change the switch. Any other byte leaves it in its
                    // current state.
                    iv_enter_ear_switch.setSelected(true);
                } else if (data[DataReadIndex.ENTER_EAR] == SwitchCode.CLOSE) {
                    iv_enter_ear_switch.setSelected(false);
                }
                //ANC 降噪
                if (data[DataReadIndex.NOISE_MODE] == NoiseCode.NORMAL_OPEN) {
                    // isClick is false, so the buttons follow the headset without sending the mode
                    // back.
                    setNoiseMode(NoiseCode.NORMAL_OPEN, false);
                } else if (data[DataReadIndex.NOISE_MODE] == NoiseCode.THROUGH_OPEN) {
                    setNoiseMode(NoiseCode.THROUGH_OPEN, false);
                } else if (data[DataReadIndex.NOISE_MODE] == NoiseCode.DOWN_OPEN) {
                    setNoiseMode(NoiseCode.DOWN_OPEN, false);
                }
                // audioControl 自适应空间音频
                if (data[DataReadIndex.SPATIAL_AUDIO_CONTROL] == SpatialAudioControlCode.CLOSE) {
                    // HIDE only hides the row. A later setConnectState for A3, A4 or A5 shows it
                    // again until the next frame repeats HIDE.
                    setSpatialAudioControl(SpatialAudioControlCode.CLOSE, false);
                } else if (data[DataReadIndex.SPATIAL_AUDIO_CONTROL] == SpatialAudioControlCode.FIXED) {
                    setSpatialAudioControl(SpatialAudioControlCode.FIXED, false);
                } else if (data[DataReadIndex.SPATIAL_AUDIO_CONTROL] == SpatialAudioControlCode.TAIL) {
                    setSpatialAudioControl(SpatialAudioControlCode.TAIL, false);
                } else if (data[DataReadIndex.SPATIAL_AUDIO_CONTROL] == SpatialAudioControlCode.HIDE) {
                    setSpatialAudioControl(SpatialAudioControlCode.HIDE, false);
                }
                // 听力辅助：高4位为状态，低4位为档位
                byte auxiliary_auditory_sense = data[DataReadIndex.AUXILIARY_AUDITORY_SENSE];
                // For example, a state nibble of 3 with gear nibble 2 shows the row, makes the
                // bright button visible, and selects the gear-2 button.
                int auxiliary_auditory_sense_state = MyUtils.getByteHigh4(auxiliary_auditory_sense);
                int auxiliary_auditory_sense_gear = MyUtils.getByteLow4(auxiliary_auditory_sense);
                // A state below 2 hides the whole row, and the gear nibble is not applied.
                if (auxiliary_auditory_sense_state < 2) {
                    ll_layout_auxiliary_auditory_sense.setVisibility(View.GONE);
                } else {
                    // The bright button is only ever made visible here. A later state of 2 does
                    // not hide it again.
                    if (auxiliary_auditory_sense_state == 3) {
                        tv_auxiliary_auditory_sense_bright.setVisibility(View.VISIBLE);
                    }
                    // isClick is false, so the gear from the frame only updates the selection and
                    // nothing is written back.
                    this.setAuxiliaryAuditorySense(auxiliary_auditory_sense_gear, false);
                    ll_layout_auxiliary_auditory_sense.setVisibility(View.VISIBLE);
                }

                //消息提示 语音播报
                if (data[DataReadIndex.POPUP_OR_SIRI] == 0) {
                    iv_voice_switch.setSelected(false);
                    iv_alert_switch.setSelected(false);
                } else if (data[DataReadIndex.POPUP_OR_SIRI] == 1) {
                    iv_voice_switch.setSelected(false);
                    iv_alert_switch.setSelected(true);
                } else if (data[DataReadIndex.POPUP_OR_SIRI] == 17) {
                    iv_voice_switch.setSelected(true);
                    iv_alert_switch.setSelected(true);
                } else {
                    iv_voice_switch.setSelected(true);
                    iv_alert_switch.setSelected(false);
                }

                //游戏模式
                if (data[DataReadIndex.GAME_MODE] == SwitchCode.OPEN) {
                    // Game mode, like the serial switch below, changes only on OPEN or CLOSE.
                    iv_game_switch.setSelected(true);
                } else if (data[DataReadIndex.GAME_MODE] == SwitchCode.CLOSE) {
                    iv_game_switch.setSelected(false);
                }

                // serial 开关
                if (data[DataReadIndex.SERIAL_SWITCH] == SwitchCode.OPEN) {
                    iv_serial_switch.setSelected(true);
                } else if (data[DataReadIndex.SERIAL_SWITCH] == SwitchCode.CLOSE) {
                    iv_serial_switch.setSelected(false);
                }
                // 定制标志
                iv_custom_flag.setVisibility(data[DataReadIndex.CUSTOM_FLAG] == 1 ? View.VISIBLE : View.GONE);
                // 显示芯片型号
                isShowChipType = AppConfig.isDebug() || data[DataReadIndex.CUSTOM_FLAG] == 2;
                // A custom flag of 1 shows the badge. A flag of 2, or a debug build, turns on the
                // chip type in Settings. The raw value is also passed on.
                customFlag = data[DataReadIndex.CUSTOM_FLAG];
                // 显示一键升级
                isShowOneKeyUpdate = data[DataReadIndex.ONE_KEY_UPDATE] == 0;
                oneKeyUpdateVersionCode = data[DataReadIndex.SOFTWARE_VERSIONS];
                // 获取芯片型号
                hardwareModel = HardwareModelCode.getModelName(data[DataReadIndex.HARDWARE_MODEL]);
                // 发布日期
                byte dataYear = data[DataReadIndex.DATE_YEAR];
                // The padding adds a leading zero to a month or day under 10, so a month byte of 3
                // prints as 03. The year byte is appended after a literal 20.
                byte dataMonth = data[DataReadIndex.DATE_MONTH];
                byte dataDay = data[DataReadIndex.DATE_DAY];
                if (dataYear > 0 && dataMonth > 0 && dataDay > 0)
                    publishDate = "20" + dataYear + "/" + (dataMonth < 10 ? "0" : "") + dataMonth + "/" + (dataDay < 10 ? "0" : "") + dataDay;

            } else {
                // Among write echoes, only NOISE_MODE and SERIAL_NUM are handled. A noise mode
                // changed on the headset updates the buttons without sending the mode back.
                if (data[DataWriteIndex.FUNCTION] == FunctionCode.NOISE_MODE) {
                    //蓝牙端改变模式
                    if (data[DataWriteIndex.FUNCTION_VALUE] == NoiseCode.NORMAL_OPEN) {
                        setNoiseMode(NoiseCode.NORMAL_OPEN, false);
                    } else if (data[DataWriteIndex.FUNCTION_VALUE] == NoiseCode.THROUGH_OPEN) {
                        setNoiseMode(NoiseCode.THROUGH_OPEN, false);
                    } else if (data[DataWriteIndex.FUNCTION_VALUE] == NoiseCode.DOWN_OPEN) {
                        setNoiseMode(NoiseCode.DOWN_OPEN, false);
                    }
                }
                // A SERIAL_NUM echo with value 1 posts EDIT_ID_OK on the default EventBus. Any
                // other value posts nothing.
                if (data[DataWriteIndex.FUNCTION] == FunctionCode.SERIAL_NUM) {
                    // 修改 ID 成功
                    if (data[DataWriteIndex.FUNCTION_VALUE] == 1) {
                        EventBus.getDefault().post(AppConstant.BusString.EDIT_ID_OK);
                    }
                }
            }
            // Any valid frame, read or write, enables the switches in initSwitch.
            this.hasInit = true;
        }
    }

    // Writes the new kneading level for one ear, cast to a byte, then refreshes the row from the
    // stored levels already changed by the caller.
    private void setKneading(byte earCode, int data) {
        sendData = DataParser.getWriteData(
                earCode,
                ReadWriteCode.WRITE,
                FunctionCode.KNEADING,
                new byte[]{(byte) data});
        BleUtils.getInstance().sendData(sendData);
        updateKneadingUI();
    }

    // Rebuilds the kneading row from leftKneading and rightKneading alone.
    private void updateKneadingUI() {
        ll_layout_kneading.setVisibility((leftKneading <= 0 && rightKneading <= 0) ? View.GONE : View.VISIBLE);
        tv_left_kneading.setText(String.valueOf(leftKneading));
        tv_right_kneading.setText(String.valueOf(rightKneading));
        // Add is enabled below 30 and subtract above 1. For example, a level of 30 disables add
        // and a level of 1 disables subtract, so the buttons keep a level from 1 to 30 within that
        // range.
        iv_left_add.setEnabled(leftKneading < 30);
        iv_left_sub.setEnabled(leftKneading > 1);
        iv_right_add.setEnabled(rightKneading < 30);
        iv_right_sub.setEnabled(rightKneading > 1);
    }

    /**
     * 设置降噪深度百分比 只用于 A3
     */
    public void setNoiseDepthPercent(int percent) {
        // The check uses only the seek bar's own visibility flag, not that of the layout around
        // it.
        if (this.seek_bar.getVisibility() == View.VISIBLE) {
            this.seek_bar.setProgress(percent);
        }
    }


    /**
     * 设置降噪模式
     *
     * @param mode 1 关闭，2、4 降噪模式
     */
    public void setNoiseMode(int mode, boolean isClick) {
        // isClick separates a user tap, which selects the button and sends the mode, from a
        // headset report, which only selects it. A mode matching none of the three codes changes
        // nothing.
        if (mode == NoiseCode.NORMAL_OPEN) {
            tv_anc_close.setSelected(true);
            tv_anc_noise.setSelected(false);
            tv_anc_thorough.setSelected(false);
            if (isClick) {
                //手动点击
                sendData = DataParser.getWriteData(EarCode.COMMON, ReadWriteCode.WRITE, FunctionCode.NOISE_MODE, new byte[]{NoiseCode.NORMAL_OPEN});
                BleUtils.getInstance().sendData(sendData);
            }
        } else if (mode == NoiseCode.THROUGH_OPEN) {
            tv_anc_thorough.setSelected(true);
            tv_anc_noise.setSelected(false);
            tv_anc_close.setSelected(false);
            if (isClick) {
                //手动点击
                sendData = DataParser.getWriteData(EarCode.COMMON, ReadWriteCode.WRITE, FunctionCode.NOISE_MODE, new byte[]{NoiseCode.THROUGH_OPEN});
                BleUtils.getInstance().sendData(sendData);
            }
        } else if (mode == NoiseCode.DOWN_OPEN) {
            tv_anc_noise.setSelected(true);
            tv_anc_thorough.setSelected(false);
            tv_anc_close.setSelected(false);
            if (isClick) {
                //手动点击
                sendData = DataParser.getWriteData(EarCode.COMMON, ReadWriteCode.WRITE, FunctionCode.NOISE_MODE, new byte[]{NoiseCode.DOWN_OPEN});
                BleUtils.getInstance().sendData(sendData);
            }
        }
    }

    /**
     * 设置自适应空间音频 0 关闭 1 固定 2 追踪 3 隐藏
     */
    public void setSpatialAudioControl(int mode, boolean isClick) {
        // CLOSE, FIXED and TAIL each select one button and send it on a click. HIDE only hides the
        // row, keeps the current selection and never sends.
        if (mode == SpatialAudioControlCode.CLOSE) {
            // 关闭
            tv_spatial_audio_control_close.setSelected(true);
            tv_spatial_audio_control_fixed.setSelected(false);
            tv_spatial_audio_control_tail.setSelected(false);

            if (isClick) {
                // 发送数据
                sendData = DataParser.getWriteData(EarCode.COMMON, ReadWriteCode.WRITE, FunctionCode.SPATIAL_AUDIO_CONTROL, new byte[]{SpatialAudioControlCode.CLOSE});
                BleUtils.getInstance().sendData(sendData);
            }
        } else if (mode == SpatialAudioControlCode.FIXED) {
            // 固定
            tv_spatial_audio_control_close.setSelected(false);
            tv_spatial_audio_control_fixed.setSelected(true);
            tv_spatial_audio_control_tail.setSelected(false);
            if (isClick) {
                // 发送数据
                sendData = DataParser.getWriteData(EarCode.COMMON, ReadWriteCode.WRITE, FunctionCode.SPATIAL_AUDIO_CONTROL, new byte[]{SpatialAudioControlCode.FIXED});
                BleUtils.getInstance().sendData(sendData);
            }
        } else if (mode == SpatialAudioControlCode.TAIL) {
            // 追踪
            tv_spatial_audio_control_close.setSelected(false);
            tv_spatial_audio_control_fixed.setSelected(false);
            tv_spatial_audio_control_tail.setSelected(true);
            if (isClick) {
                // 发送数据
                sendData = DataParser.getWriteData(EarCode.COMMON, ReadWriteCode.WRITE, FunctionCode.SPATIAL_AUDIO_CONTROL, new byte[]{SpatialAudioControlCode.TAIL});
                BleUtils.getInstance().sendData(sendData);
            }
        } else if (mode == SpatialAudioControlCode.HIDE) {
            // 隐藏自适应空间音频
            this.ll_layout_spatial_audio_control.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRightClick(View view) {
        // Opens HelpActivity.
        startActivity(HelpActivity.class);
    }

    // All three buttons are cleared first, so a gear matching none of them leaves nothing
    // selected.
    public void setAuxiliaryAuditorySense(int mode, boolean isClick) {
        // 全部重置
        tv_auxiliary_auditory_sense_balance.setSelected(false);
        tv_auxiliary_auditory_sense_range.setSelected(false);
        tv_auxiliary_auditory_sense_bright.setSelected(false);
        if (mode == AuxiliaryAuditorySenseCode.BALANCE) {
            // 均衡
            tv_auxiliary_auditory_sense_balance.setSelected(true);
        } else if (mode == AuxiliaryAuditorySenseCode.RANGE) {
            // 音域
            tv_auxiliary_auditory_sense_range.setSelected(true);
        } else if (mode == AuxiliaryAuditorySenseCode.BRIGHT) {
            // 明亮
            tv_auxiliary_auditory_sense_bright.setSelected(true);
        }
        // On a click, the mode is sent as given, cast to a byte, even when it matched none of the
        // three buttons.
        if (isClick) {
            //手动点击
            sendData = DataParser.getWriteData(EarCode.COMMON, ReadWriteCode.WRITE, FunctionCode.AUXILIARY_AUDITORY_SENSE, new byte[]{(byte) mode});
            BleUtils.getInstance().sendData(sendData);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending delayed tasks are removed first so reconnect retries do not run against a
        // destroyed activity. The profile proxy is released, and the socket is closed last.
        removeCallbacks();
        // profileFlag matches the type used when this proxy was requested, so the proxy is closed
        // against the same profile.
        if (profileProxy != null) {
            mBluetoothAdapter.closeProfileProxy(profileFlag, profileProxy);
        }
        super.onDestroy();
        BleUtils.getInstance().closeAndDisconnect();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sends a full read request. Returning from SettingActivity or another screen
        // therefore refreshes the state from the headset's reply.
        refreshData();
    }

    // Sends the read request built by DataParser.getReadData. The reply is applied in
    // setStateByData like any other read frame.
    private void refreshData() {
        LogUtils.e("刷新数据");
        byte[] data = DataParser.getReadData();
        BleUtils.getInstance().sendData(data);
    }

    // The thresholds are exclusive. 81 to 100 gives icon 5, 61 to 80 icon 4, 41 to 60 icon 3, 21
    // to 40 icon 2. For example, exactly 80 gives icon 4.
    private int getBatteryImage(int battery) {
        if (battery > 80)
            return R.mipmap.ic_battery_5;
        else if (battery > 60)
            return R.mipmap.ic_battery_4;
        else if (battery > 40)
            return R.mipmap.ic_battery_3;
        else if (battery > 20)
            return R.mipmap.ic_battery_2;
        // 20 or below, including zero and negative byte values, falls through to the lowest icon.
        return R.mipmap.ic_battery_1;
    }

}
