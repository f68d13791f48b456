// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: the base of the
// 1568 chip's FOTA managers. It runs its stages one after another from a queue on a worker thread;
// what the headset would answer comes from the stand-in headset (LorvevelSDK.getInst().getHeadset()),
// and the headset's requests for the next step of a dual update come in through onDualActionResp.
package com.lorvevel.libfota1568.fota;

import android.content.Context;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libfota1568.RaceCommand.packet.RacePacket;
import com.lorvevel.libfota1568.fota.actionEnum.DualActionEnum;
import com.lorvevel.libfota1568.fota.stage.FotaStage;
import com.lorvevel.libfota1568.fota.stage.ILorvevelFotaStage;
import com.lorvevel.libfota1568.fota.stage.forTws.FotaStage_21_TwsDiffFlashPartitionEraseStorage;
import com.lorvevel.libfota1568.fota.stage.forTws.FotaStage_22_TwsProgramDiffFotaStorage;
import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.libutils.LorvevelLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class LorvevelFotaMgr1568 {

    public static final int DEFAULT_EXT_FLASH_READ_SIZE = 4096;

    public static final LorvevelLogger gLogger = new LorvevelLogger();

    protected String TAG = LorvevelFotaMgr1568.class.getSimpleName();

    protected final LorvevelLinker mLorvevelLinker;
    protected final List<LorvevelFotaListener> mAiroharaceOtaListeners = new CopyOnWriteArrayList<>();

    protected String mFilePath;
    protected byte[] mBinayFile;
    protected FotaDualSettings mFotaDualSettings;

    protected volatile boolean mIsDeviceCancelled;
    protected volatile boolean mIsFlashOperationAllowed;
    protected volatile boolean mIsBusy;
    protected volatile boolean mIsDoingCommit;
    protected volatile DualActionEnum mActingDualAction = DualActionEnum.UNKNOWN;
    /** The earbud whose image the running stages write, as their progress reports it. */
    protected volatile AgentPartnerEnum mProgressRoleIndex = AgentPartnerEnum.AGENT;

    // What the headset answered to the query stages.
    protected volatile int mBatteryLevel = -1;
    protected volatile String mFwVersion;
    protected volatile int mAgentFotaState;
    protected volatile int mPartnerFotaState;

    protected volatile Queue<FotaStage> mStagesQueue = new ConcurrentLinkedQueue<>();
    /** The thread running the stage queue last started. */
    protected volatile Thread mPollThread;

    // The images of the update under way: each a file or bytes (the other null), the partner's may be missing.
    private volatile File mImageFile;
    private volatile File mRelayImageFile;
    private volatile byte[] mImage;
    private volatile byte[] mRelayImage;
    private volatile int mReadSize = DEFAULT_EXT_FLASH_READ_SIZE;

    /** The stand-in's link is open already, so the link parameters are not needed. */
    public LorvevelFotaMgr1568(LorvevelLinker linker, LinkParam linkParam) {
        mLorvevelLinker = linker;
    }

    public LorvevelFotaMgr1568(Context context) {
        this(new LorvevelLinker(context), null);
    }

    public void registerListener(LorvevelFotaListener listener) {
        mAiroharaceOtaListeners.add(listener);
    }

    /** Queries the headset's battery level, firmware version and FOTA states. */
    public abstract void queryDualFotaInfo();

    /** Acts on the next step of a dual update that the headset asks for. */
    protected abstract void notifyDualAction(DualActionEnum actionEnum);

    /** Goes on from the agent's image to the partner's. */
    public abstract void doRoleSwitch();

    protected abstract void notifyAppListenerProgress(AgentPartnerEnum agentPartnerEnum, ILorvevelFotaStage fotaStage, int donePart, int totalPart);

    /** Starts a dual update of the images set before; the stand-in headset agrees to start at once. */
    public void startDualFota(FotaDualSettings settings) {
        mFotaDualSettings = settings;
        mIsFlashOperationAllowed = true;
        notifyDualAction(DualActionEnum.StartFota);
    }

    /** The headset's request for the next step of a dual update, fed in as it arrives. */
    public void onDualActionResp(DualActionEnum actionEnum) {
        notifyDualAction(actionEnum);
    }

    /** Tells the headset to apply the new images; it reboots, and its next request ends the commit. */
    public void commit() {
        mIsDoingCommit = true;
    }

    public void startDualFotaExt(String filePath, String relayFilePath, FotaDualSettings settings, int readSize) {
        mImage = null;
        mRelayImage = null;
        mImageFile = new File(filePath);
        mRelayImageFile = relayFilePath == null ? null : new File(relayFilePath);
        startDualFotaStages(mImageFile.length(), mRelayImageFile == null ? 0 : mRelayImageFile.length(), settings, readSize);
    }

    public void startDualFotaExt(byte[] image, byte[] relayImage, FotaDualSettings settings, int readSize) {
        mImageFile = null;
        mRelayImageFile = null;
        mImage = image;
        mRelayImage = relayImage;
        startDualFotaStages(image.length, relayImage == null ? 0 : relayImage.length, settings, readSize);
    }

    // Counts the commands both images take and runs the agent's erase and write stages.
    private void startDualFotaStages(long length, long relayLength, FotaDualSettings settings, int readSize) {
        mFotaDualSettings = settings;
        mReadSize = readSize;
        FotaStage.gTotalWriteCmdCount = (int) ((length + readSize - 1) / readSize);
        FotaStage.gRealEraseCmdCount = FotaStage.gTotalWriteCmdCount;
        FotaStage.gTotalRelayWriteCmdCount = (int) ((relayLength + readSize - 1) / readSize);
        mIsBusy = true;
        mProgressRoleIndex = AgentPartnerEnum.AGENT;
        RacePacket.setIsFotaStarted(true);

        renewStageQueue();
        mStagesQueue.offer(new FotaStage_21_TwsDiffFlashPartitionEraseStorage(this));
        mStagesQueue.offer(new FotaStage_22_TwsProgramDiffFotaStorage(this));
        startPollStagetQueue();
    }

    /** Opens the agent's image, or the partner's (relay) one. */
    public InputStream openImage(boolean relay) throws IOException {
        File file = relay ? mRelayImageFile : mImageFile;
        byte[] image = relay ? mRelayImage : mImage;
        if (file != null) {
            return new FileInputStream(file);
        }
        if (image != null) {
            return new ByteArrayInputStream(image);
        }
        throw new FileNotFoundException(relay ? "no relay image" : "no image");
    }

    /** Bytes per write command of the update under way. */
    public int getReadSize() {
        return mReadSize;
    }

    /** A stage's progress: donePart of its totalPart commands done. */
    public void reportStageProgress(ILorvevelFotaStage stage, int donePart, int totalPart) {
        notifyAppListenerProgress(mProgressRoleIndex, stage, donePart, totalPart);
    }

    public void setBatteryLevel(int batteryLevel) {
        mBatteryLevel = batteryLevel;
    }

    public void setFwVersion(String fwVersion) {
        mFwVersion = fwVersion;
    }

    public void setFotaStates(int agentFotaState, int partnerFotaState) {
        mAgentFotaState = agentFotaState;
        mPartnerFotaState = partnerFotaState;
    }

    protected void renewStageQueue() {
        mStagesQueue = new ConcurrentLinkedQueue<>();
    }

    /** Runs the queued stages in order on a new thread; a stage that fails drops the rest and reports STAGE_FAIL. */
    protected void startPollStagetQueue() {
        final Queue<FotaStage> queue = mStagesQueue;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                FotaStage stage;
                while (!mIsDeviceCancelled && (stage = queue.poll()) != null) {
                    gLogger.d(TAG, "stage: " + stage.getClass().getSimpleName());
                    if (!stage.start()) {
                        queue.clear();
                        notifyError(LorvevelFotaErrorEnum.STAGE_FAIL);
                    }
                }
            }
        }, TAG);
        mPollThread = thread;
        thread.start();
    }

    /** The share of the whole progress bar a stage's progress fills; a negative Start means none. */
    protected StartPortion getStartPortion(ILorvevelFotaStage stage) {
        if (stage instanceof FotaStage_21_TwsDiffFlashPartitionEraseStorage) {
            return new StartPortion(0, 20);
        }
        if (stage instanceof FotaStage_22_TwsProgramDiffFotaStorage) {
            return new StartPortion(20, 79);
        }
        return new StartPortion(-1, 0);
    }

    protected void notifyAppListenerDeviceRebooted() {
        for (LorvevelFotaListener l : mAiroharaceOtaListeners) {
            l.onDeviceRebooted();
        }
    }

    protected void notifyError(LorvevelFotaErrorEnum error) {
        gLogger.e(TAG, "error: " + error);
        for (LorvevelFotaListener l : mAiroharaceOtaListeners) {
            l.onError(error);
        }
    }

    // The stand-in's stages get their answers at once, so no response, long-packet or ping timer runs.

    protected void stopRspRelatedTimer() {
    }

    protected void stopLongPacketTimer() {
    }

    protected void startPingTimerTask() {
    }

    public static class StartPortion {
        public final int Start;
        public final int TotalProgress;

        public StartPortion(int start, int totalProgress) {
            Start = start;
            TotalProgress = totalProgress;
        }
    }
}
