package com.welnerel.headset.ui.fragment.fota;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorvevel.sdk.LorvevelSDK;
import com.lorvevel.sdk.api.ota.FotaSettings;
import com.lorvevel.sdk.api.ota.LorvevelFOTAControl;
import com.lorvevel.sdk.api.utils.FotaStatus;
import com.welnerel.headset.R;
import com.welnerel.headset.ui.activity.FotaActivity;

import java.io.File;

/**
 * One FOTA flow of FotaActivity: a form with the path(s) of the image file(s) and a start button.
 * On start it writes the file(s) to the headset through the SDK's FOTA control, logs every status
 * and progress step in FotaActivity and commits the new firmware once the headset asks to reboot.
 */
public abstract class FotaBaseFragment extends Fragment {

    /** Battery level (%) under which the headset refuses the update. */
    protected static final int BATTERY_THRESHOLD = 50;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    protected String mTargetAddr;
    protected boolean mIsFotaRunning;
    private View btn_start;

    public void setTargetAddr(String targetAddr) {
        mTargetAddr = targetAddr;
    }

    protected abstract int getLayoutId();

    /** Finds the path fields and fills in their default paths. */
    protected abstract void initView(View view);

    /** Reads the path fields and calls startFota with them. */
    protected abstract void onStartClick();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        btn_start = view.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(v -> onStartClick());
        initView(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LorvevelFOTAControl fotaControl = LorvevelSDK.getInst().getLorvevelFotaControl();
        if (fotaControl != null) {
            fotaControl.registerOTAStatusListener(mStatusListener);
        }
    }

    @Override
    public void onDestroy() {
        LorvevelFOTAControl fotaControl = LorvevelSDK.getInst().getLorvevelFotaControl();
        if (fotaControl != null) {
            fotaControl.unregisterOTAStatusListener(mStatusListener);
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** A path under the app's external files dir, where the image files are put by default. */
    protected String getDefaultPath(String fileName) {
        return new File(requireContext().getExternalFilesDir(null), fileName).getAbsolutePath();
    }

    /**
     * Writes agentPath (and partnerPath unless null) to the headset; logs an error and starts
     * nothing when no LorvevelService is bound or a file is missing.
     */
    protected void startFota(FotaSettings.FotaTypeEnum type, FotaSettings.FotaTargetEnum target, String agentPath, String partnerPath) {
        FotaActivity activity = (FotaActivity) getActivity();
        if (activity == null || mIsFotaRunning) {
            return;
        }
        if (activity.getLorvevelService() == null) {
            activity.updateMsg(FotaActivity.MsgType.ERROR, getString(R.string.fota_msg_no_service));
            return;
        }
        for (String path : new String[]{agentPath, partnerPath}) {
            if (path != null && (TextUtils.isEmpty(path) || !new File(path).isFile())) {
                activity.updateMsg(FotaActivity.MsgType.ERROR, getString(R.string.fota_msg_no_file, path));
                return;
            }
        }
        activity.updateMsg(FotaActivity.MsgType.CONNECTION, getString(R.string.fota_msg_target, mTargetAddr));
        FotaSettings settings = new FotaSettings(type, target, agentPath, partnerPath);
        settings.setBackgroundFOTA(false);
        settings.setBatteryLevelThrd(BATTERY_THRESHOLD);
        mIsFotaRunning = true;
        btn_start.setEnabled(false);
        activity.onUpdateStatus(true);
        LorvevelSDK.getInst().getLorvevelFotaControl().startDataTransfer(settings, null);
    }

    private void onFotaStatus(FotaStatus status) {
        FotaActivity activity = (FotaActivity) getActivity();
        if (activity == null || !mIsFotaRunning) {
            return;
        }
        switch (status) {
            case STATUS_STARTED:
            case STATUS_AUTO_REBOOT:
            case STATUS_READY_TO_UPDATE_FILESYSTEM:
                activity.updateMsg(FotaActivity.MsgType.GENERAL, getString(R.string.fota_msg_status, status.getName()));
                break;
            case STATUS_REBOOT:
                // Every image is written: commit it so the headset reboots into it.
                activity.updateMsg(FotaActivity.MsgType.GENERAL, getString(R.string.fota_msg_status, status.getName()));
                activity.updateMsg(FotaActivity.MsgType.GENERAL, getString(R.string.fota_msg_commit));
                LorvevelSDK.getInst().getLorvevelFotaControl().applyNewFirmware(BATTERY_THRESHOLD);
                break;
            case STATUS_SUCCEED:
                activity.updateMsg(FotaActivity.MsgType.GENERAL, getString(R.string.fota_msg_status, status.getName()));
                activity.updateMsg(FotaActivity.MsgType.GENERAL, getString(R.string.fota_msg_succeed));
                onFotaEnd(activity);
                break;
            default:
                activity.updateMsg(FotaActivity.MsgType.ERROR, getString(R.string.fota_msg_failed, status.getName()));
                onFotaEnd(activity);
                break;
        }
    }

    private void onFotaEnd(FotaActivity activity) {
        mIsFotaRunning = false;
        btn_start.setEnabled(true);
        activity.onUpdateStatus(false);
    }

    /**
     * Hears the FOTA control on its own thread and handles each step on the main thread.
     */
    private final LorvevelFOTAControl.LorvevelFOTAStatusListener mStatusListener = new LorvevelFOTAControl.LorvevelFOTAStatusListener() {
        @Override
        public void onFotaStatusChanged(FotaStatus newStatus) {
            mHandler.post(() -> onFotaStatus(newStatus));
        }

        @Override
        public void onFotaProgressChanged(int progress) {
            mHandler.post(() -> {
                FotaActivity activity = (FotaActivity) getActivity();
                if (activity != null && mIsFotaRunning) {
                    activity.updateMsg(FotaActivity.MsgType.GENERAL, getString(R.string.fota_msg_progress, progress));
                }
            });
        }
    };
}
