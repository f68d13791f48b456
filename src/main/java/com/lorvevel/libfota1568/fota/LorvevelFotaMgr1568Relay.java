/*
 * Runs a two-device firmware update that also sends a second, relay image. It keeps that image's
 * path or bytes next to the base manager's, starts the state and version query stages, and reacts
 * to device-reported dual actions one second later on the main looper. On a role switch it does no
 * role handover and instead queues and polls a fixed run of relay stages on a new thread. It also
 * maps the relay program stage onto its own progress range.
 */
package com.lorvevel.libfota1568.fota;

import android.content.Context;
import android.os.Handler;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libfota1568.RaceCommand.packet.RacePacket;
import com.lorvevel.libfota1568.fota.actionEnum.DualActionEnum;
import com.lorvevel.libfota1568.fota.stage.FotaStage;
import com.lorvevel.libfota1568.fota.stage.ILorvevelFotaStage;
import com.lorvevel.libfota1568.fota.stage.forSingle.FotaStage_04_CheckIntegrity;
import com.lorvevel.libfota1568.fota.stage.forSingle.FotaStage_04_CheckIntegrityRelay;
import com.lorvevel.libfota1568.fota.stage.forSingle.FotaStage_WriteState;
import com.lorvevel.libfota1568.fota.stage.forTws.FotaStageTwsWriteState;
import com.lorvevel.libfota1568.fota.stage.forTws.FotaStage_00_GetAgentClientVersion;
import com.lorvevel.libfota1568.fota.stage.forTws.FotaStage_00_TwsGetBatery;
import com.lorvevel.libfota1568.fota.stage.forTws.FotaStage_00_TwsQueryState;
import com.lorvevel.libfota1568.fota.stage.forTws.FotaStage_21_TwsDiffFlashPartitionEraseStorage;
import com.lorvevel.libfota1568.fota.stage.forTws.FotaStage_22_TwsProgramDiffFotaStorage;
import com.lorvevel.libfota1568.fota.stage.forTws.FotaStage_22_TwsProgramDiffFotaStorageRelay;
import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.model.LinkParam;

import java.io.File;

public class LorvevelFotaMgr1568Relay extends LorvevelFotaMgr1568 {

    /**
     * Path of the relay image, paired with mFilePath; it stays empty until setFilePath runs, and
     * that method can set it to null.
     */
    protected String mFilePath_relay = "";
    /**
     * Relay image bytes, passed along with mBinayFile only when no mFilePath is set.
     */
    protected byte[] mBinayFile_relay = null;

    /**
     * TAG is reassigned after the super call so log lines name this class; the Context constructor
     * keeps whatever TAG the base class sets.
     */
    public LorvevelFotaMgr1568Relay(LorvevelLinker linker, LinkParam linkParam) {
        super(linker, linkParam);
        TAG = LorvevelFotaMgr1568Relay.class.getSimpleName();
    }

    public LorvevelFotaMgr1568Relay(Context context) {
        super(context);
    }

    /**
     * Both fields are assigned before either is checked, so a missing file throws
     * IllegalArgumentException while the field still holds that path; a null path skips its
     * existence check.
     */
    public void setFilePath(String filePath, String relayFilePath) {
        mFilePath = filePath;
        mFilePath_relay = relayFilePath;
        if (mFilePath != null) {
            if (!new File(mFilePath).exists()) {
                throw new IllegalArgumentException("file(filePath) not found");
            }
        }

        if (mFilePath_relay != null) {
            if (!new File(mFilePath_relay).exists()) {
                throw new IllegalArgumentException("file(relayFilePath) not found");
            }
        }
    }

    /**
     * Nothing is validated here; if a file path is also set, notifyDualAction uses the path and
     * ignores these bytes.
     */
    public void setBinaryFile(byte[] dataImage, byte[] dataImage_relay) {
        mBinayFile = dataImage;
        mBinayFile_relay = dataImage_relay;
    }

    /**
     * Clears the cancel flag, rebuilds the queue and marks the packet layer as not started, then
     * queues the battery, agent/client version and state query stages in that order before
     * polling.
     */
    @Override
    public void queryDualFotaInfo() {

        mIsDeviceCancelled = false;
        gLogger.d(TAG, "queryDualFotaInfo");
        renewStageQueue();

        RacePacket.setIsFotaStarted(false);

        mStagesQueue.offer(new FotaStage_00_TwsGetBatery(this, (byte) 0));
        mStagesQueue.offer(new FotaStage_00_GetAgentClientVersion(this, (byte) 0));
        mStagesQueue.offer(new FotaStage_00_TwsQueryState(this));
        startPollStagetQueue();
    }

    @Override
    protected void notifyDualAction(DualActionEnum actionEnum) { //TWS

        gLogger.d(TAG, "notifyDualAction()");
        gLogger.d(TAG, "actionEnum = " + actionEnum);
        gLogger.d(TAG, "mActingDualAction= " + mActingDualAction);
        gLogger.d(TAG, "mIsDoingCommit= " + mIsDoingCommit);

        // A second StartFota while one is already acting is dropped, so the update is not started
        // twice.
        if (DualActionEnum.StartFota == mActingDualAction && DualActionEnum.StartFota == actionEnum) {
            return;
        }

        // While a commit is in progress, any incoming action is taken as its outcome: busy flags
        // and the base image sources are cleared, and only when both agent and partner states
        // equal 257 is a reboot reported; otherwise COMMIT_FAIL is sent.
        if (mIsDoingCommit && DualActionEnum.TwsCommit == mActingDualAction) {
            mIsBusy = false;
            mIsDoingCommit = false;
            mFilePath = null;
            mBinayFile = null;
            mActingDualAction = DualActionEnum.UNKNOWN;
            gLogger.d(TAG, "mActingDualAction= " + mActingDualAction);
            if (mAgentFotaState == 257 &&
                    mPartnerFotaState == 257) {
                notifyAppListenerDeviceRebooted();
            } else {
                notifyError(LorvevelFotaErrorEnum.COMMIT_FAIL);
            }
            return;
        }


        // The action is recorded before the flash-permission check, so even a refused action
        // changes mActingDualAction.
        mActingDualAction = actionEnum;
        if (!mIsFlashOperationAllowed) {
            gLogger.d(TAG, "mIsFlashOperationAllowed = " + mIsFlashOperationAllowed);
            return;
        }

        // The work runs on the main looper 1000 ms later, using the actionEnum value captured at
        // call time.
        Handler mainHandler = new Handler(mLorvevelLinker.getContext().getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (DualActionEnum.StartFota == actionEnum) {
                    // The file path wins over the byte image, and the relay source is taken in the
                    // same form, so a set path with a null relay path passes null.
                    if (null != mFilePath) {
                        startDualFotaExt(mFilePath, mFilePath_relay, mFotaDualSettings, DEFAULT_EXT_FLASH_READ_SIZE);
                    } else if (null != mBinayFile) {
                        startDualFotaExt(mBinayFile, mBinayFile_relay, mFotaDualSettings, DEFAULT_EXT_FLASH_READ_SIZE);
                    } else {
                        gLogger.d(TAG, "Both mFilePath and mBinayFile are null!");
                    }

                }
                // Each non-null listener first gets partner progress 100 and then transfer
                // completed, and after that the ping timer starts.
                if (DualActionEnum.TwsCommit == actionEnum) {
                    for (LorvevelFotaListener l : mAiroharaceOtaListeners) {
                        if (null != l) {
                            l.onProgressChanged(100, AgentPartnerEnum.PARTNER);
                        }
                    }
                    for (LorvevelFotaListener l : mAiroharaceOtaListeners) {
                        if (null != l) {
                            l.onTransferCompleted();
                        }
                    }
                    startPingTimerTask();
                }

                if (DualActionEnum.RoleSwitch == actionEnum) {
                    doRoleSwitch();
                }
            }
        }, 1000);
    }

    /**
     * Stops the response and long-packet timers so they cannot fire during the relay run, then
     * starts the relay stages on a new thread so the caller returns at once.
     */
    @Override
    public void doRoleSwitch() {
        gLogger.d(TAG, "doRoleSwitch(): don't need RHO, continue to relay fota");

        stopRspRelatedTimer();
        stopLongPacketTimer();

        new Thread(new Runnable() {
            @Override
            public void run() {
                doRelayFOTA();
            }
        }).start();
    }

    /**
     * Sets StartFota as the acting action so that progress from these stages reaches the
     * listeners, and reports that progress under PARTNER.
     */
    private void doRelayFOTA() {
        final String RELAY_FOTA_VER = "3.0.4.2021102210";
        gLogger.d(TAG, "doRelayFOTA Ver:" + RELAY_FOTA_VER);
        gLogger.d(TAG, "relayFilePath:" + mFilePath_relay );
        renewStageQueue();

        mActingDualAction = DualActionEnum.StartFota;
        mProgressRoleIndex = AgentPartnerEnum.PARTNER;

        FotaStage writeStateStage = new FotaStage_WriteState(this, 784);
        FotaStage programRelayStage = new FotaStage_22_TwsProgramDiffFotaStorageRelay(this);
        FotaStage checkIntegrityStage = new FotaStage_04_CheckIntegrity(this, (byte) 0);
        FotaStage writeStateStage2 = new FotaStage_WriteState(this, 785);
        FotaStage checkIntegrityRelayStage = new FotaStage_04_CheckIntegrityRelay(this);
        FotaStageTwsWriteState twsWriteStateStage = new FotaStageTwsWriteState(this, 785);
        FotaStage_00_TwsQueryState queryStateStage = new FotaStage_00_TwsQueryState(this);

        // Registers the relay integrity check and the TWS write-state stage with the first
        // integrity check, and the write-state stage again with the relay check, all under one
        // skip type; the stage classes decide how that skip is applied.
        checkIntegrityStage.addStageForPartialSkip(ILorvevelFotaStage.SKIP_TYPE.WritePartnerStateCheckIntegrity_stages, checkIntegrityRelayStage);
        checkIntegrityStage.addStageForPartialSkip(ILorvevelFotaStage.SKIP_TYPE.WritePartnerStateCheckIntegrity_stages, twsWriteStateStage);
        checkIntegrityRelayStage.addStageForPartialSkip(ILorvevelFotaStage.SKIP_TYPE.WritePartnerStateCheckIntegrity_stages, twsWriteStateStage);

        // The seven stages are offered in this sequence: write state, program relay, check
        // integrity, write state again, check relay integrity, TWS write state, query state.
        mStagesQueue.offer(writeStateStage);
        mStagesQueue.offer(programRelayStage);
        mStagesQueue.offer(checkIntegrityStage);
        mStagesQueue.offer(writeStateStage2);
        mStagesQueue.offer(checkIntegrityRelayStage);
        mStagesQueue.offer(twsWriteStateStage);
        mStagesQueue.offer(queryStateStage);

        startPollStagetQueue();

    }


    /**
     * Gives the relay program stage the range (0, 99), and every other stage the base class's
     * range.
     */
    @Override
    protected LorvevelFotaMgr1568.StartPortion getStartPortion(ILorvevelFotaStage stage) {
        if (stage instanceof FotaStage_22_TwsProgramDiffFotaStorageRelay) {
            return new LorvevelFotaMgr1568.StartPortion(0, 99);
        }
        return super.getStartPortion(stage);
    }


    @Override
    protected void notifyAppListenerProgress(AgentPartnerEnum agentPartnerEnum, ILorvevelFotaStage fotaStage, int donePart, int totalPart) {
        // A range whose Start is negative means the stage reports no progress, and the method
        // returns without notifying anyone.
        int percentage = -1;
        StartPortion progressBarRange = getStartPortion(fotaStage);
        if (progressBarRange.Start < 0) {
            return;
        } else if (fotaStage instanceof FotaStage_21_TwsDiffFlashPartitionEraseStorage) {
            // For erase and program stages totalPart counts only the commands left in this run, so
            // the gap from the global count is added to donePart. Example: a global count of 200,
            // totalPart 150 and donePart 30, with Start 0 and TotalProgress 99, give
            // (30+50)/200*99 = 39.6, which is cast to 39.
            int dNextWriteCmdNeed = FotaStage.gRealEraseCmdCount - totalPart;
            percentage = (int) (progressBarRange.Start + (float) (donePart + dNextWriteCmdNeed) / FotaStage.gRealEraseCmdCount * progressBarRange.TotalProgress);
        } else if (fotaStage instanceof FotaStage_22_TwsProgramDiffFotaStorage) {
            int dNextWriteCmdNeed = FotaStage.gTotalWriteCmdCount - totalPart;
            percentage = (int) (progressBarRange.Start + (float) (donePart + dNextWriteCmdNeed) / FotaStage.gTotalWriteCmdCount * progressBarRange.TotalProgress);
        } else if (fotaStage instanceof FotaStage_22_TwsProgramDiffFotaStorageRelay) {
            int dNextWriteCmdNeed = FotaStage.gTotalRelayWriteCmdCount - totalPart;
            percentage = (int) (progressBarRange.Start + (float) (donePart + dNextWriteCmdNeed) / FotaStage.gTotalRelayWriteCmdCount * progressBarRange.TotalProgress);
        } else {
            // Other stages scale their own donePart/totalPart across the range, for example 1 of 4
            // over Start 10 and TotalProgress 20 gives 15.
            percentage = (int) (progressBarRange.Start + (float) (donePart) / totalPart * progressBarRange.TotalProgress);
        }

        gLogger.d(TAG, "over-all progress: " + percentage + ", " + fotaStage.getClass().getSimpleName());
        // Percentages go to listeners only while StartFota or TwsCommit is acting; otherwise they
        // are only logged.
        if (mActingDualAction == DualActionEnum.StartFota || mActingDualAction == DualActionEnum.TwsCommit) {
            for (LorvevelFotaListener l : mAiroharaceOtaListeners) {
                if (null != l) {
                    l.onProgressChanged(percentage, agentPartnerEnum);
                }
            }
        }
    }
}
