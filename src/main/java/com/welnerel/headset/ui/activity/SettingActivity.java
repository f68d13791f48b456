/*
 * Shows a headset's settings screen and keeps a Bluetooth SPP link to the selected device while
 * the screen is open. start packs the caller's values into the Intent, and initView and initData
 * read them back, size the serial-number field and start the update service, which onResume then
 * binds. Once bound, the service is handed to BleUtils and connectDevice opens the SDK connection.
 * Its status listener fills in the chip type and then checks a remote JSON config for a one-key
 * update. The loading dialog shown in initData is hidden by that check or by a disconnect status,
 * and onDestroy undoes the connection, binding and service.
 */
package com.welnerel.headset.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.sdk.LorvevelConnector;
import com.lorvevel.sdk.LorvevelSDK;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.device.ApiStrategy;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.lorvevel.sdk.api.utils.ConnectionUUID;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.SettingBar;
import com.welnerel.headset.R;
import com.welnerel.headset.aop.Log;
import com.welnerel.headset.aop.Permissions;
import com.welnerel.headset.aop.SingleClick;
import com.welnerel.headset.app.AppActivity;
import com.welnerel.headset.other.AppConfig;
import com.welnerel.headset.other.AppConstant;
import com.welnerel.headset.other.AppConstant.IntentKey;
import com.welnerel.headset.other.TransInformation;
import com.welnerel.headset.other.bean.VersionInfo;
import com.welnerel.headset.other.data.ByteData;
import com.welnerel.headset.other.data.DataParser;
import com.welnerel.headset.other.data.code.EarCode;
import com.welnerel.headset.other.data.code.FunctionCode;
import com.welnerel.headset.other.data.code.HeadsetCode;
import com.welnerel.headset.other.data.code.ReadWriteCode;
import com.welnerel.headset.other.utils.BleUtils;
import com.welnerel.headset.other.utils.DialogUtils;
import com.welnerel.headset.ui.dialog.InputDialog;
import com.welnerel.headset.ui.dialog.MenuDialog;
import com.welnerel.headset.ui.fragment.fota.LorvevelService;

import java.util.UUID;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public final class SettingActivity extends AppActivity {

    SettingBar sb_publish_date;
    SettingBar sb_fota_update;
    SettingBar sb_one_key_update;
    SettingBar sb_app_version;
    SettingBar sb_chip_type;
    private LorvevelService mLorvevelService = null;
    private ServiceConnection mServiceConnection = null;
    private Intent mServiceIntent = null;
    EditText etSerialNum;
    View btn_save;
    /**
     * Headset model code from the Intent, 0 when the extra is missing; it selects the serial
     * length and the chip-name mapping.
     */
    int headsetCode;
    String hardwareModel;
    int customFlag;
    /**
     * Exact serial length the save button requires: 10 for HeadsetCode.A4 or A5, 12 for every
     * other model.
     */
    int maxLength;
    /**
     * Filled only when the config holds an entry for this device's key; otherwise onClick builds
     * one on demand.
     */
    VersionInfo versionInfo;
    /**
     * Version code passed by the caller, used as the local version when comparing against the
     * config.
     */
    int oneKeyUpdateVersionCode;
    boolean isShowOneKeyUpdate;
    boolean isShowChipType;
    View ll_channel_mode;

    /**
     * Fixed SPP service UUID used for both the connection and the saved link parameters.
     */
    public static final UUID LORVEVEL_SPP_UUID =
            UUID.fromString("00000000-0000-0000-0099-AABBCCDDEEFF");
    private static String CURRENT_UUID = LORVEVEL_SPP_UUID.toString();

    /**
     * Every argument travels as an Intent extra under its own IntentKey and is read back in
     * initView or initData, so a new parameter needs both a key here and a read there;
     * isShowChipNum is stored under IS_SHOW_CHIP_TYPE.
     */
    public static void start(AppActivity activity, int headsetCode, String publish_date, int oneKeyUpdateVersionCode, boolean isShowOneKeyUpdate, boolean isShowChipNum, String hardwareModel, int customFlag) {
        Intent intent = new Intent(activity, SettingActivity.class);
        intent.putExtra(IntentKey.HEADSET_CODE, headsetCode);
        intent.putExtra(IntentKey.PUBLISH_DATE, publish_date);
        intent.putExtra(IntentKey.ONE_KEY_UPDATE_VERSION_CODE, oneKeyUpdateVersionCode);
        intent.putExtra(IntentKey.IS_SHOW_ONE_KEY_UPDATE, isShowOneKeyUpdate);
        intent.putExtra(IntentKey.IS_SHOW_CHIP_TYPE, isShowChipNum);
        intent.putExtra(IntentKey.HARDWARE_MODEL, hardwareModel);
        intent.putExtra(IntentKey.CUSTOM_FLAG, customFlag);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_activity;
    }

    @Override
    protected void initView() {
        sb_publish_date = findViewById(R.id.sb_publish_date);
        sb_fota_update = findViewById(R.id.sb_fota_update);
        sb_one_key_update = findViewById(R.id.sb_one_key_update);
        sb_app_version = findViewById(R.id.sb_app_version);
        sb_chip_type = findViewById(R.id.sb_chip_type);
        ll_channel_mode = findViewById(R.id.ll_channel_mode);
        etSerialNum = findViewById(R.id.edit_id);
        btn_save = findViewById(R.id.btn_save);
        headsetCode = getInt(IntentKey.HEADSET_CODE, 0);
        // serial number length depends on the headset model
        maxLength = headsetCode == HeadsetCode.A4 || headsetCode == HeadsetCode.A5 ? 10 : 12;
        // The LengthFilter caps typing at maxLength, and the save handler also rejects anything
        // shorter, so only exactly maxLength characters pass.
        etSerialNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        etSerialNum.setTransformationMethod(new TransInformation());
        isShowOneKeyUpdate = getBoolean(IntentKey.IS_SHOW_ONE_KEY_UPDATE);
        isShowChipType = getBoolean(IntentKey.IS_SHOW_CHIP_TYPE);
        oneKeyUpdateVersionCode = getInt(IntentKey.ONE_KEY_UPDATE_VERSION_CODE);
        // A hidden row cannot be clicked, so the one-key branch in onClick is reachable only when
        // the caller enabled it.
        sb_one_key_update.setVisibility(isShowOneKeyUpdate ? View.VISIBLE : View.GONE);
        setOnClickListener(R.id.sb_channel_mode, R.id.sb_fota_update, R.id.sb_one_key_update, R.id.sb_app_version);
    }

    @Override
    protected void initData() {
        // This loading dialog stays up until initOneKeyUpdateVersion hides it or the connection
        // reports a disconnect.
        showDialog();
        sb_app_version.setRightText("V" + AppUtils.getAppVersionName());
        hardwareModel = getString(IntentKey.HARDWARE_MODEL);
        customFlag = getInt(IntentKey.CUSTOM_FLAG);
        String publish_date = getString(IntentKey.PUBLISH_DATE);
        if (!TextUtils.isEmpty(publish_date)) {
            sb_publish_date.setVisibility(View.VISIBLE);
            sb_publish_date.setRightText(publish_date);
        }
        // Only attaches the save button's click handler; nothing is sent until it is pressed.
        initSerialForm();

        // Only starts the service; binding happens in onResume with the mServiceIntent created
        // here.
        setupBluetoothService();
    }

    /**
     * Parses CURRENT_UUID on every call, so each caller gets a new UUID equal to the SPP UUID.
     */
    public static UUID getCurrentUUID() {
        return UUID.fromString(CURRENT_UUID);
    }

    private void setupBluetoothService() {
        mServiceIntent = new Intent(this, LorvevelService.class);
        this.startService(mServiceIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds only while no connection object exists; onServiceDisconnected clears it so a later
        // onResume binds again.
        if (mServiceConnection == null) {
            mServiceConnection = new myServiceConnection();
            // Without BIND_AUTO_CREATE the bind attaches to the service started in
            // setupBluetoothService rather than creating it.
            this.bindService(mServiceIntent, mServiceConnection, Context.BIND_NOT_FOREGROUND);
        }
    }

    /**
     * Null until onServiceConnected runs, and null again after a disconnect.
     */
    public LorvevelService getLorvevelService() {
        return this.mLorvevelService;
    }

    class myServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtils.d("FOTA", "onServiceConnected");
            mLorvevelService = ((LorvevelService.LocalBinder) service).getService();
            // BleUtils keeps its own reference, so onServiceDisconnected clears it together with
            // the field.
            BleUtils.getInstance().setLorvevelService(mLorvevelService);
            // Runs after this callback returns, with mLorvevelService already set, because
            // connectDevice dereferences getLorvevelService().
            postDelayed(SettingActivity.this::connectDevice, 0);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            LogUtils.d("FOTA", "onServiceDisconnected");
            // Unbinding and nulling the connection lets the next onResume bind afresh.
            unbindService(mServiceConnection);
            mServiceConnection = null;
            mLorvevelService = null;
            BleUtils.getInstance().setLorvevelService(null);
        }
    };

    /**
     * Needs BleUtils' bluetoothDevice already set and the service bound, since both are
     * dereferenced here. The listener is registered before connect so no status change is missed.
     * The connection uses a 90-second timeout, up to 3 retries and SPP as the preferred protocol.
     * Afterwards the connector's linker, and an SppLinkParam built from the same address and UUID,
     * are stored in the service.
     */
    private void connectDevice() {
        LorvevelConnector connector = LorvevelSDK.getInst().getLorvevelDeviceConnector();
        LorvevelDevice info = new LorvevelDevice();
        connector.registerConnectionListener(connectionListener);
        connector.setReopenFlag(true);
        ApiStrategy myAS = new ApiStrategy();
        myAS.setConnectTimeout(90000);
        myAS.setMaxRetryOnFail(3);
        info.setApiStrategy(myAS);
        info.setTargetAddr(BleUtils.getInstance().bluetoothDevice.getAddress());
        info.setDeviceName(BleUtils.getInstance().bluetoothDevice.getName());
        info.setPreferredProtocol(ConnectionProtocol.PROTOCOL_SPP);
        connector.connect(info, new ConnectionUUID(SettingActivity.getCurrentUUID()));

        // Lorvevel Linker initialization for SPP transportation.
        LorvevelLinker lorvevelLinker = connector.getLorvevelLinker();
        getLorvevelService().setLorvevelLinker(lorvevelLinker);

        // save sppLinkParam into LorvevelService
        SppLinkParam sppLinkParam = new SppLinkParam(info.getTargetAddr(), getCurrentUUID());
        getLorvevelService().saveLinkParam(sppLinkParam);
    }

    /**
     * Kept in a field so disconnectDevice can unregister the same instance.
     */
    LorvevelConnector.LorvevelConnectionListener connectionListener =
            new LorvevelConnector.LorvevelConnectionListener() {
                @Override
                public void onStatusChanged(int connstate) {
                    // Status handling is posted to the main thread before any view is touched.
                    post(() -> {
                        switch (connstate) {
                            // The status the code logs as a successful connection: it shows the
                            // chip type if enabled, then starts the one-key version check.
                            case 1012: {
                                LogUtils.e("FOTA", "连接成功");
                                LogUtils.d("芯片名称", LorvevelSDK.getInst().getChipType().getName());
                                postDelayed(() -> {
                                    if (isShowChipType) {
                                        String chipType = LorvevelSDK.getInst().getChipType().getName();
                                        // One chip name is replaced by its variant name only for
                                        // HeadsetCode.A3 and A5; initOneKeyUpdateVersion applies
                                        // the same mapping so the config key matches the displayed
                                        // type.
                                        chipType = "AB1562E".equals(chipType) && (headsetCode == HeadsetCode.A3 || headsetCode == HeadsetCode.A5) ? "AB1562AE" : chipType;
                                        sb_chip_type.setRightText(chipType);
                                        sb_chip_type.setVisibility(View.VISIBLE);
                                    }
                                    initOneKeyUpdateVersion();
                                }, 0);
                            }
                            break;
                            // The status logged as a disconnect only hides the loading dialog and
                            // leaves the views as they are.
                            case 1022: {
                                LogUtils.e("FOTA", "连接断开");
                                SettingActivity.this.hideDialog();
                            }
                            break;
                        }
                    });
                }

                @Override
                public void onDataReceived(LorvevelBaseMsg lorvevelMessage) {
                }
            };

    /**
     * When the caller disabled one-key update, the request is skipped and the no-update text is
     * shown. Otherwise the config JSON is fetched and an object is looked up under a key made of
     * chip type, hardware model and custom flag.
     */
    private void initOneKeyUpdateVersion() {
        if (isShowOneKeyUpdate) {
            EasyHttp.get(this)
                    .server("https://config-server.example/")
                    .api(AppConstant.CONFIG_JSON)
                    .request(new HttpCallback<String>(this) {
                        @Override
                        public void onSucceed(String result) {
                            hideDialog();
                            String chipType = LorvevelSDK.getInst().getChipType().getName();
                            chipType = "AB1562E".equals(chipType) && (headsetCode == HeadsetCode.A3 || headsetCode == HeadsetCode.A5) ? "AB1562AE" : chipType;
                            // For example, chip type X, hardwareModel M and customFlag 2 give the
                            // key X_M_2; a key missing from the config leaves versionInfo as it
                            // was.
                            String jsonKey = chipType + "_" + hardwareModel + "_" + customFlag;
                            LogUtils.d("JsonKey", jsonKey);
                            try {
                                JSONObject configJson = new JSONObject(result);
                                JSONObject versionJsonObject = configJson.optJSONObject(jsonKey);
                                if (versionJsonObject != null) {
                                    // Gson fills VersionInfo from the entry, then the local
                                    // version code is set so isNewVersion has both values to
                                    // compare.
                                    versionInfo = new Gson().fromJson(versionJsonObject.toString(), VersionInfo.class);
                                    versionInfo.setLocalVersion(oneKeyUpdateVersionCode);
                                    LogUtils.d("versionJsonObject", versionJsonObject, versionInfo);
                                }
                                // A parse failure lands in the catch and leaves the text
                                // unchanged, and onEnd then sets the no-update text if versionInfo
                                // is still null.
                                sb_one_key_update.setRightText(versionInfo != null && versionInfo.isNewVersion() ? R.string.onkey_update_new : R.string.onkey_update_no_new);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onEnd(Call call) {
                            super.onEnd(call);
                            hideDialog();
                            // Falls back to the no-update text whenever no VersionInfo has been
                            // built.
                            if (versionInfo == null) {
                                sb_one_key_update.setRightText(R.string.onkey_update_no_new);
                            }
                        }
                    });
        } else {
            hideDialog();
            sb_one_key_update.setRightText(R.string.onkey_update_no_new);
        }
    }

    /**
     * Validation runs in order: empty input is an error, then input that is not exactly maxLength
     * letters or digits after upper-casing gets a tip naming the required length.
     */
    private void initSerialForm() {
        btn_save.setOnClickListener(v -> {
            String sn_value = etSerialNum.getText().toString();
            if (sn_value.isEmpty()) {
                DialogUtils.showError(this, R.string.device_id_null);
                return;
            }
            sn_value = sn_value.toUpperCase();
            if (!Pattern.matches("^[0-9a-zA-Z]{" + maxLength + "}$", sn_value)) {
                DialogUtils.showTip(this, StringUtils.getString(R.string.device_id_error, maxLength));
                return;
            }
            //convert id to ASCII
            sn_value = ByteData.str2hexStr(sn_value);
            byte[] sn_byte = ByteData.str2hexBytes(sn_value);
            // The payload is a 5-byte header, 1 followed by four zeros, then the serial bytes;
            // with 10 serial bytes send_byte holds 15 bytes: 1,0,0,0,0 and then the 10.
            byte[] send_byte = new byte[5 + sn_byte.length];
            for (int i = 0; i < sn_byte.length + 5; i++) {
                if (i == 0) {
                    send_byte[i] = 1;
                } else if (i < 5) {
                    send_byte[i] = 0;
                } else {
                    send_byte[i] = sn_byte[i - 5];
                }
            }
            // DataParser wraps the payload as a common-ear write of the serial-number function;
            // the success dialog comes later through the EDIT_ID_OK event, not from this call.
            BleUtils.getInstance().sendData(DataParser.getWriteData(EarCode.COMMON, ReadWriteCode.WRITE, FunctionCode.SERIAL_NUM, send_byte));
        });
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sb_fota_update:
                showUpdateMode();
                break;
            case R.id.sb_channel_mode:
                showChannelMode();
                break;
            case R.id.sb_one_key_update:
                // Without a config entry, a VersionInfo whose remote and local versions both equal
                // the caller's code is passed on.
                if (versionInfo == null) {
                    versionInfo = new VersionInfo();
                    versionInfo.setVersion(oneKeyUpdateVersionCode);
                    versionInfo.setLocalVersion(oneKeyUpdateVersionCode);
                }
                OneKeyUpdateActivity.start(this, versionInfo);
                break;
        }
    }

    @Log
    @Permissions({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    private void showUpdateMode() {
        // The chosen row's position, 0 to 2 in list order, is passed to FotaActivity as the update
        // type.
        new MenuDialog.Builder(this)
                .setGravity(Gravity.CENTER)
                .setList(R.string.fota_update_type_bin_single, R.string.fota_update_type_bin_mcsync, R.string.fota_update_type_nvr)
                .setListener(new MenuDialog.OnListener<String>() {

                    @Override
                    public void onSelected(BaseDialog dialog, int position, String string) {
                        FotaActivity.start(SettingActivity.this, position);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }

                })
                .show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so an EDIT_ID_OK event posted while the
        // activity is stopped is not shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (AppConstant.BusString.EDIT_ID_OK.equals(event)) {
            DialogUtils.showOK(this, R.string.edit_id_ok);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the one-key update text on return to this screen, for example after
        // OneKeyUpdateActivity.
        initOneKeyUpdateVersion();
    }

    @Override
    protected void onDestroy() {
        // Disconnects before unbinding and stopping the service; exceptions from those calls are
        // caught so setUpdateFota(false) and super.onDestroy still run.
        disconnectDevice();
        try {
            if (mServiceConnection != null) unbindService(mServiceConnection);
            stopService(mServiceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BleUtils.getInstance().setUpdateFota(false);
        super.onDestroy();
    }

    /**
     * Unregisters the listener before disconnecting, so the resulting status change does not reach
     * this closing activity; any SDK exception is printed and ignored.
     */
    private void disconnectDevice() {
        try {
            if (LorvevelSDK.getInst().getLorvevelDeviceConnector() != null) {
                LorvevelSDK.getInst().getLorvevelDeviceConnector().unregisterConnectionListener(connectionListener);
                LorvevelSDK.getInst().getLorvevelDeviceConnector().disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Once the password has revealed the channel-mode row it stays visible, and further clicks do
     * nothing.
     */
    private void showChannelMode() {
        if (ll_channel_mode.getVisibility() == View.VISIBLE) return;
        new InputDialog.Builder(this)
                .setTitle(R.string.channel_mode)
                .setHint(R.string.common_password_input_error)
                .setConfirm(getString(R.string.common_confirm))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setCancel(getString(R.string.common_cancel))
                .setListener(new InputDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog, String content) {
                        // Only an exact match with AppConfig.CHANNEL_MODE_PWD reveals the row; a
                        // wrong or empty entry shows an error and leaves the row hidden.
                        if (TextUtils.isEmpty(content) || !AppConfig.CHANNEL_MODE_PWD.equals(content)) {
                            DialogUtils.showError(SettingActivity.this, R.string.password_error);
                            return;
                        }
                        ll_channel_mode.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
    }

}
