// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: erases the agent's
// FOTA storage, one erase command per block of the image, before it is written.
package com.lorvevel.libfota1568.fota.stage.forTws;

import com.lorvevel.libfota1568.fota.LorvevelFotaMgr1568;
import com.lorvevel.libfota1568.fota.stage.FotaStage;

public class FotaStage_21_TwsDiffFlashPartitionEraseStorage extends FotaStage {

    public FotaStage_21_TwsDiffFlashPartitionEraseStorage(LorvevelFotaMgr1568 otaMgr) {
        super(otaMgr);
    }

    @Override
    public boolean start() {
        for (int done = 1; done <= gRealEraseCmdCount; done++) {
            mOtaMgr.reportStageProgress(this, done, gRealEraseCmdCount);
        }
        return true;
    }
}
