/*
 * Runs a one-tap firmware update for both earbuds of a headset, starting from a VersionInfo passed
 * in the launching Intent. When that info reports a new version, the screen shows the versions and
 * registers an OTA status listener; a confirmed click then reads device info on a worker thread.
 * The update then downloads the left file and the right file in turn into the app's external
 * Downloads folder and starts the SDK data transfer on another thread. SDK status and progress
 * callbacks drive the button text and progress bar, and at the reboot status they apply the new
 * firmware. The mIsFotaRunning flag, set once the transfer starts, decides how statuses and the
 * back key are handled.
 */
package com.welnerel.headset.ui.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.lorvevel.sdk.LorvevelSDK;
import com.lorvevel.sdk.api.ota.LorvevelFOTAControl;
import com.lorvevel.sdk.api.ota.FotaInfo;
import com.lorvevel.sdk.api.ota.FotaSettings;
import com.lorvevel.sdk.api.utils.FotaStatus;
import com.blankj.utilcode.util.LogUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;
import com.welnerel.headset.R;
import com.welnerel.headset.aop.SingleClick;
import com.welnerel.headset.app.AppActivity;
import com.welnerel.headset.other.AppConstant;
import com.welnerel.headset.other.bean.VersionInfo;
import com.welnerel.headset.other.utils.BleUtils;
import com.welnerel.headset.other.utils.DialogUtils;
import com.welnerel.headset.other.utils.MyUtils;

import java.io.File;

public final class OneKeyUpdateActivity extends AppActivity {

    public static final String TAG = "OneKeyUpdate";


     /**
      * Calls requestDFUInfo synchronously off the UI thread, stores the result in the shared field
      * mFotaInfo, then checks it on the UI thread before starting any download.
      */
     class RequestDfuThread extends Thread {

        @Override
        public void run() {
            LogUtils.d(TAG, "RequestDfuThread start");
            LorvevelFOTAControl mFotaControl = LorvevelSDK.getInst().getLorvevelFotaControl();
            // The data transfer thread reads mFotaInfo later; it is never null there, because
            // downloads only begin after the check below passes.
            mFotaInfo = mFotaControl.requestDFUInfo(FotaSettings.FotaTargetEnum.Dual);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // A null info and a missing firmware version are both treated as failure, and
                    // the button is re-enabled. A retry click starts a fresh RequestDfuThread.
                    if (mFotaInfo == null || mFotaInfo.getFwVersion() == null) {

                        if (mFotaInfo == null) {
                            LogUtils.e(TAG, "mFotaInfo == null");
                        }
                        if (mFotaInfo != null && mFotaInfo.getFwVersion() == null) {
                            LogUtils.d(TAG, "mFotaInfo.getFwVersion() == null");
                        }
                        btn_start.setText("读取固件信息失败，点击重试");
                        btn_start.setEnabled(true);
                        LogUtils.d(TAG, "Failed in Request DFU");
                        return;
                    }

                    if (mFotaInfo.getFlashSize() != FotaInfo.FlashSizeEnum.FLASH_2M) {
                        LorvevelSDK.getInst().getChipType();
                    }

                    // Starts the download chain: the left file first, then the right file from its
                    // onComplete, then startUpdate.
                    downloadFile(true);

                    LogUtils.e(TAG, "Request DFU info done");
                }
            });
        }
    }


    /**
     * The VersionInfo travels as an Intent extra, and initData reads it back with getSerializable
     * under the same key.
     */
    public static void start(AppActivity activity, VersionInfo data) {
        Intent intent = new Intent(activity, OneKeyUpdateActivity.class);
        intent.putExtra(AppConstant.IntentKey.DATA, data);
        activity.startActivity(intent);
    }


    TextView tv_title;

    TextView tv_content;

    AppCompatButton btn_start;

    ProgressBar progress_bar;




    @Override
    protected int getLayoutId() {
        return R.layout.one_key_update_activity;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        btn_start = findViewById(R.id.btn_start);
        progress_bar = findViewById(R.id.progress_bar);
        setOnClickListener(btn_start);

    }

    @Override
    protected void initData() {
        // setData writes to the views, so it relies on initView having already bound them.
        mVersionInfo = (VersionInfo) getSerializable(AppConstant.IntentKey.DATA);
        setData();


    }

    private void setData() {
        // This is called again after a successful update, once the local version has been set to
        // the downloaded version, so the text is redrawn from the updated object.
        tv_title.setText(mVersionInfo.isNewVersion() ? R.string.onkey_update_new : R.string.onkey_update_no_new);
        StringBuilder sb = new StringBuilder();
        sb.append("最新版本号：").append(mVersionInfo.getVersion()).append("\n");
        sb.append("当前版本号：").append(mVersionInfo.getLocalVersion());
        if (mVersionInfo.isNewVersion()) {
            sb.append("\n").append("更新内容：").append(mVersionInfo.getUpdateContent());
        }
        tv_content.setText(sb.toString());
        // The status listener is registered only when an update is offered, so with no new version
        // no callbacks reach this screen.
        if (mVersionInfo.isNewVersion()) {
            btn_start.setEnabled(true);
            addAllListener();
        } else {
            btn_start.setSelected(true);
        }
    }

    /**
     * 通过OTA控制器中删除OTA状态的监听器
     */
    void removeAllListener() {
        // If either the BLE service or the FOTA control is missing, nothing is registered or
        // unregistered and the screen gets no status updates.
        if (BleUtils.getInstance().getLorvevelService() != null &&
                LorvevelSDK.getInst().getLorvevelFotaControl() != null) {
            LogUtils.d(TAG, "removeAllListener");
            // 通过OTA控制器中删除OTA状态的监听器
            LorvevelFOTAControl mFotaControl = LorvevelSDK.getInst().getLorvevelFotaControl();
            mFotaControl.unregisterOTAStatusListener(mStatusListener);
        }
    }

    /**
     * 通过OTA控制器中添加OTA状态的监听器
     */
    void addAllListener() {
        if (BleUtils.getInstance().getLorvevelService() != null &&
                LorvevelSDK.getInst().getLorvevelFotaControl() != null) {
            LogUtils.d(TAG, "addAllListener");
            // 通过OTA控制器中添加OTA状态的监听器
            LorvevelFOTAControl mFotaControl = LorvevelSDK.getInst().getLorvevelFotaControl();
            mFotaControl.registerOTAStatusListener(mStatusListener);
        }
    }

    /**
     * OTA状态的监听器
     */
    LorvevelFOTAControl.LorvevelFOTAStatusListener mStatusListener = new LorvevelFOTAControl.LorvevelFOTAStatusListener() {
        @Override
        public void onFotaStatusChanged(FotaStatus newStatus) {


            LogUtils.d(TAG, "onFotaStatusChanged: " + newStatus.getName());
            // The callback may run off the UI thread, so view updates are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (newStatus) {
                        case STATUS_STARTED:  //FOTA升级启动

                            btn_start.setText("正在升级0%");
                            progress_bar.setProgress(0);
                            LogUtils.d(TAG, "start update");


                            break;
                        case STATUS_SUCCEED:// FOTA升级成功
                            // Clearing both flags lets the back key leave without the cancel
                            // dialog.
                            mIsFotaRunning = false;
                            BleUtils.getInstance().setUpdateFota(false);
                            btn_start.setText("升级成功");
                            LogUtils.e(TAG, "FOTA Succeed");
                            mVersionInfo.setLocalVersion(mVersionInfo.getVersion());
                            setData();
                            break;
                        case USER_CANCELLED: // 用户手动取消FOTA
                            LogUtils.e(TAG, "FOTA cancel");
                            mIsFotaRunning = false;
                            BleUtils.getInstance().setUpdateFota(false);
                            btn_start.setText("开始升级");
                            btn_start.setEnabled(true);
                            break;

                        // The button text changes even when no transfer is running, but the flags
                        // are cleared only if one was.
                        case BATTERY_LOW: // 电池电量低，FOTA取消
                            btn_start.setText("电量过低，无法升级");
                            btn_start.setEnabled(true);
                            if (!mIsFotaRunning) {
                                return;
                            }
                            mIsFotaRunning = false;
                            BleUtils.getInstance().setUpdateFota(false);
                            break;

                        case STATUS_REBOOT:

                            // Acts only while a transfer is running. After 1000 ms it applies the
                            // new firmware using the same 50% battery threshold given to the
                            // transfer settings.
                            if (mIsFotaRunning) {
                                btn_start.setText("升级完成，等待设备重启");
                                delayedCommit(1000);
                            }
                            break;

                        case STATUS_AUTO_REBOOT:

                            break;

                        case STATUS_READY_TO_UPDATE_FILESYSTEM:

                            if (!mIsFotaRunning) {
                                return;
                            }

                            break;

                        default:
                            // Any status not listed above, arriving while running, ends the update
                            // as a failure. The failure text is posted 100 ms later on the main
                            // looper, so it lands after any progress text already queued there.
                            if (!mIsFotaRunning) {
                                return;
                            }
                            mIsFotaRunning = false;
                            BleUtils.getInstance().setUpdateFota(false);
                            new Handler(getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    btn_start.setText("升级失败，点击重试");
                                    btn_start.setEnabled(true);
                                }
                            }, 100);
                            break;
                    }
                }
            });
        }

        // Sleeps on a new thread so the UI thread is not blocked, then calls applyNewFirmware on
        // the UI thread.
        void delayedCommit(int time) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    SystemClock.sleep(time);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LorvevelSDK.getInst().getLorvevelFotaControl().applyNewFirmware(mBatteryThreshold);
                        }
                    });
                }
            }).start();
        }

        @Override
        public void onFotaProgressChanged(int progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btn_start.setText("正在升级" + progress + "%");
                    progress_bar.setProgress(progress);
                }
            });
        }
    };

    VersionInfo mVersionInfo;
    FotaInfo mFotaInfo;

    /**
     * 点击事件
     *
     * @param view 被点击的控件
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        // The dialog's confirm action disables the button before the worker thread starts, so a
        // second tap cannot start a second request.
        if (view == btn_start) {
            if (mVersionInfo.isNewVersion()) {
                DialogUtils.showConfirm(this, R.string.on_key_update, R.string.onkey_update_confirm_hint, dialog -> {
                    btn_start.setEnabled(false);

                    new RequestDfuThread().start();
                });

            } else {
                toast(R.string.onkey_update_no_new);
            }
        }
    }

    /**
     * 下载文件
     */
    private void downloadFile(boolean leftFile) {
        String download;
        // leftFile picks which URL to fetch. Both files land in the same external Downloads
        // folder, named by MyUtils.getFileName from the URL.
        if (leftFile) {
            download = mVersionInfo.getLeftFile();
        } else {
            download = mVersionInfo.getRightFile();
        }

        File downloadFile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), MyUtils.getFileName(download));

        EasyHttp.download(this).method(HttpMethod.GET)
                .file(downloadFile)
                .url(download)
                .listener(new OnDownloadListener() {
                    @Override
                    public void onStart(File file) {
                        // Shows the stage, for example "(1/2)" for the left file and "(2/2)" for
                        // the right.
                        btn_start.setText("正在下载升级文件（" + (leftFile ? 1 : 2) + "/2）");

                    }

                    @Override
                    public void onProgress(File file, int progress) {
                        progress_bar.setProgress(progress);
                    }

                    @Override
                    public void onComplete(File file) {
                        // Each stored absolute path is later passed to FotaSettings. startUpdate
                        // runs only after both paths are set.
                        if (leftFile) {
                            mVersionInfo.setLocalLeftFilePath(file.getAbsolutePath());
                            downloadFile(false);
                        } else {
                            mVersionInfo.setLocalRightFilePath(file.getAbsolutePath());
                            startUpdate();
                        }
                    }

                    @Override
                    public void onError(File file, Exception e) {
                        // A failure in either download re-enables the button. A retry begins again
                        // with the device info request and the left file.
                        btn_start.setText("升级文件下载失败，点击重试");
                        btn_start.setEnabled(true);
                    }

                    @Override
                    public void onEnd(File file) {

                    }
                }).start();
    }

    /**
     * 开始升级
     */
    private void startUpdate() {
        // Called only from the second download's onComplete, with both local files in place.
        btn_start.setText("固件升级中");
        startDataTransferThread(BleUtils.getInstance().bluetoothDevice.getAddress());
    }

    private void startDataTransferThread(String address) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Builds Dual, Typical settings from both downloaded paths, with background
                    // FOTA off and the battery threshold set, then starts the transfer.
                    LorvevelFOTAControl mFotaControl = LorvevelSDK.getInst().getLorvevelFotaControl();
                    FotaSettings settings;
                    if (mFotaInfo.getFlashSize() == FotaInfo.FlashSizeEnum.FLASH_2M) {
                        settings = new FotaSettings(FotaSettings.FotaTypeEnum.Typical, FotaSettings.FotaTargetEnum.Dual, mVersionInfo.getLocalLeftFilePath(), mVersionInfo.getLocalRightFilePath());

                    } else {
                        settings = new FotaSettings(FotaSettings.FotaTypeEnum.Typical, FotaSettings.FotaTargetEnum.Dual, mVersionInfo.getLocalLeftFilePath(), mVersionInfo.getLocalRightFilePath());

                    }
                    settings.setBackgroundFOTA(false);
                    settings.setBatteryLevelThrd(mBatteryThreshold);
                    mFotaControl.startDataTransfer(settings, null);
                    // The running flag is set only after startDataTransfer returns without
                    // throwing. A status that arrives before this sees the flag as false in the
                    // branches that check it.
                    mIsFotaRunning = true;
                    BleUtils.getInstance().setUpdateFota(true);
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.e(TAG, "升级异常");
                            btn_start.setText("升级失败，点击重试");
                            btn_start.setEnabled(true);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Battery percentage used both in the transfer settings and in applyNewFirmware.
     */
    final int mBatteryThreshold = 50; // 电量阈值（%）
    boolean mIsFotaRunning;

    @Override
    public void onBackPressed() {
        // While a transfer runs, leaving requires confirmation. Confirming calls stopDataTransfer
        // before closing the screen.
        if (mIsFotaRunning) {
            DialogUtils.showConfirm(this, R.string.on_key_update, R.string.one_key_update_cancel, dialog -> {
                LorvevelSDK.getInst().getLorvevelFotaControl().stopDataTransfer();
                super.onBackPressed();
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener that setData registered, so callbacks stop reaching the
        // destroyed activity's views.
        removeAllListener();
    }

}
