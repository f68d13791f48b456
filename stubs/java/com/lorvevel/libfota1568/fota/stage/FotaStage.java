// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: the base of the FOTA
// stages, with the write-command totals of the current update.
package com.lorvevel.libfota1568.fota.stage;

import com.lorvevel.libfota1568.fota.LorvevelFotaMgr1568;
import com.lorvevel.sdk.LorvevelSDK;
import com.lorvevel.sdk.StandInHeadset;

import java.io.IOException;
import java.io.InputStream;

public abstract class FotaStage implements ILorvevelFotaStage {

    /** Erase commands of the agent's image. */
    public static int gRealEraseCmdCount;
    /** Write commands of the agent's image. */
    public static int gTotalWriteCmdCount;
    /** Write commands of the partner's (relay) image. */
    public static int gTotalRelayWriteCmdCount;

    protected final String TAG = getClass().getSimpleName();
    protected final LorvevelFotaMgr1568 mOtaMgr;

    public FotaStage(LorvevelFotaMgr1568 otaMgr) {
        mOtaMgr = otaMgr;
    }

    /**
     * Links a stage to be skipped with this one when its check calls for it. The stand-in's checks
     * always pass, so no stage is ever skipped and nothing needs keeping.
     */
    public void addStageForPartialSkip(SKIP_TYPE type, ILorvevelFotaStage stage) {
        LorvevelFotaMgr1568.gLogger.d(TAG, "partial skip " + type + ": " + stage.getClass().getSimpleName());
    }

    /** The headset that answers the stage's query, or null when none is there. */
    protected StandInHeadset queryHeadset() {
        StandInHeadset headset = LorvevelSDK.getInst().getHeadset();
        if (headset == null) {
            LorvevelFotaMgr1568.gLogger.e(TAG, "no headset answers");
        }
        return headset;
    }

    /** Sends the image in write commands of the read size, reporting each one done out of totalCmds. */
    protected boolean writeImage(boolean relay, int totalCmds) {
        try (InputStream in = mOtaMgr.openImage(relay)) {
            byte[] block = new byte[mOtaMgr.getReadSize()];
            int done = 0;
            while (in.readNBytes(block, 0, block.length) > 0) {
                done++;
                mOtaMgr.reportStageProgress(this, done, totalCmds);
            }
            return true;
        } catch (IOException e) {
            LorvevelFotaMgr1568.gLogger.e(TAG, "image not read: " + e);
            return false;
        }
    }
}
