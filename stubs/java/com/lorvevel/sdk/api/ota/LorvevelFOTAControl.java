// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: runs a
// firmware update of the headset. The "transfer" reads the image files for real; what the headset
// reports (firmware version, flash size, battery) comes from the SDK's StandInHeadset.
package com.lorvevel.sdk.api.ota;

import com.lorvevel.sdk.LorvevelConnector;
import com.lorvevel.sdk.LorvevelSDK;
import com.lorvevel.sdk.StandInHeadset;
import com.lorvevel.sdk.api.utils.FotaStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LorvevelFOTAControl {

    private static final int CHUNK_SIZE = 1024;

    public interface LorvevelFOTAStatusListener {
        void onFotaStatusChanged(FotaStatus newStatus);

        void onFotaProgressChanged(int progress);
    }

    private final LorvevelSDK mSdk;
    private final CopyOnWriteArrayList<LorvevelFOTAStatusListener> mListeners = new CopyOnWriteArrayList<>();
    /** The last transfer started, until it is applied or stopped. */
    private Transfer mTransfer;

    public LorvevelFOTAControl(LorvevelSDK sdk) {
        mSdk = sdk;
    }

    /** The headset's firmware info, or null when not connected or no headset is set. */
    public FotaInfo requestDFUInfo(FotaSettings.FotaTargetEnum target) {
        StandInHeadset headset = mSdk.getHeadset();
        if (headset == null || !isConnected()) {
            return null;
        }
        return new FotaInfo(headset.fwVersion, FotaInfo.FlashSizeEnum.valueOf(headset.flashSize));
    }

    public void registerOTAStatusListener(LorvevelFOTAStatusListener listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    public void unregisterOTAStatusListener(LorvevelFOTAStatusListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Returns at once; on its own thread reports STATUS_STARTED, then BATTERY_LOW (and stops) when
     * the headset's battery is under the settings' threshold, STATUS_FAILED when not connected or
     * an image is missing or unreadable, else progress 0..100 by bytes read of every image the
     * settings name and STATUS_REBOOT once all is read. extra (may be null) hears it too.
     */
    public synchronized void startDataTransfer(FotaSettings settings, LorvevelFOTAStatusListener extra) {
        Transfer transfer = new Transfer(settings, extra);
        mTransfer = transfer;
        transfer.mThread.start();
    }

    /** Stops the running (or read but not applied) transfer and reports USER_CANCELLED. */
    public void stopDataTransfer() {
        Transfer transfer;
        synchronized (this) {
            transfer = mTransfer;
            mTransfer = null;
        }
        if (transfer == null) {
            return;
        }
        synchronized (transfer) {
            transfer.mCancelled = true;
        }
        transfer.mThread.interrupt();
        notifyStatus(FotaStatus.USER_CANCELLED, transfer.mExtra);
    }

    /**
     * Applies a finished transfer: STATUS_SUCCEED, or BATTERY_LOW when the headset's battery is
     * under batteryThreshold; STATUS_FAILED when no transfer has finished.
     */
    public void applyNewFirmware(int batteryThreshold) {
        Transfer transfer;
        synchronized (this) {
            transfer = mTransfer;
            if (transfer == null || !transfer.mFinished) {
                transfer = null;
            } else {
                mTransfer = null;
            }
        }
        StandInHeadset headset = mSdk.getHeadset();
        LorvevelFOTAStatusListener extra = transfer == null ? null : transfer.mExtra;
        if (transfer == null || headset == null || !isConnected()) {
            notifyStatus(FotaStatus.STATUS_FAILED, extra);
        } else if (headset.batteryLevel < batteryThreshold) {
            notifyStatus(FotaStatus.BATTERY_LOW, extra);
        } else {
            notifyStatus(FotaStatus.STATUS_SUCCEED, extra);
        }
    }

    private boolean isConnected() {
        LorvevelConnector connector = mSdk.getLorvevelDeviceConnector();
        return connector != null && connector.isConnected();
    }

    private void notifyStatus(FotaStatus status, LorvevelFOTAStatusListener extra) {
        for (LorvevelFOTAStatusListener listener : mListeners) {
            listener.onFotaStatusChanged(status);
        }
        if (extra != null && !mListeners.contains(extra)) {
            extra.onFotaStatusChanged(status);
        }
    }

    private void notifyProgress(int progress, LorvevelFOTAStatusListener extra) {
        for (LorvevelFOTAStatusListener listener : mListeners) {
            listener.onFotaProgressChanged(progress);
        }
        if (extra != null && !mListeners.contains(extra)) {
            extra.onFotaProgressChanged(progress);
        }
    }

    private class Transfer implements Runnable {

        final FotaSettings mSettings;
        final LorvevelFOTAStatusListener mExtra;
        final Thread mThread;
        /** Set under this object's lock, so nothing is reported after USER_CANCELLED. */
        boolean mCancelled;
        volatile boolean mFinished;

        Transfer(FotaSettings settings, LorvevelFOTAStatusListener extra) {
            mSettings = settings;
            mExtra = extra;
            mThread = new Thread(this, "LorvevelFOTA");
            mThread.setDaemon(true);
        }

        @Override
        public void run() {
            if (!status(FotaStatus.STATUS_STARTED)) {
                return;
            }
            StandInHeadset headset = mSdk.getHeadset();
            if (headset == null || !isConnected()) {
                status(FotaStatus.STATUS_FAILED);
                return;
            }
            if (headset.batteryLevel < mSettings.getBatteryLevelThrd()) {
                status(FotaStatus.BATTERY_LOW);
                return;
            }
            List<File> images = new ArrayList<>();
            images.add(mSettings.getAgentPath() == null ? null : new File(mSettings.getAgentPath()));
            if (mSettings.getPartnerPath() != null) {
                images.add(new File(mSettings.getPartnerPath()));
            }
            long total = 0;
            for (File image : images) {
                if (image == null || !image.isFile() || !image.canRead()) {
                    status(FotaStatus.STATUS_FAILED);
                    return;
                }
                total += image.length();
            }
            if (!progress(0)) {
                return;
            }
            long read = 0;
            int reported = 0;
            byte[] chunk = new byte[CHUNK_SIZE];
            try {
                for (File image : images) {
                    try (InputStream in = new FileInputStream(image)) {
                        int n;
                        while ((n = in.read(chunk)) != -1) {
                            if (Thread.currentThread().isInterrupted()) {
                                return;
                            }
                            read += n;
                            int percent = (int) (read * 100 / Math.max(total, read));
                            if (percent != reported) {
                                reported = percent;
                                if (!progress(percent)) {
                                    return;
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                status(FotaStatus.STATUS_FAILED);
                return;
            }
            if (reported != 100 && !progress(100)) {
                return;
            }
            mFinished = true;
            status(FotaStatus.STATUS_REBOOT);
        }

        /** Reports a status unless cancelled; returns false once cancelled. */
        private synchronized boolean status(FotaStatus status) {
            if (mCancelled) {
                return false;
            }
            notifyStatus(status, mExtra);
            return true;
        }

        private synchronized boolean progress(int percent) {
            if (mCancelled) {
                return false;
            }
            notifyProgress(percent, mExtra);
            return true;
        }
    }
}
