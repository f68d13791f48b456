// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: writes the agent's
// image to its FOTA storage.
package com.lorvevel.libfota1568.fota.stage.forTws;

import com.lorvevel.libfota1568.fota.LorvevelFotaMgr1568;
import com.lorvevel.libfota1568.fota.stage.FotaStage;

public class FotaStage_22_TwsProgramDiffFotaStorage extends FotaStage {

    public FotaStage_22_TwsProgramDiffFotaStorage(LorvevelFotaMgr1568 otaMgr) {
        super(otaMgr);
    }

    @Override
    public boolean start() {
        return writeImage(false, gTotalWriteCmdCount);
    }
}
