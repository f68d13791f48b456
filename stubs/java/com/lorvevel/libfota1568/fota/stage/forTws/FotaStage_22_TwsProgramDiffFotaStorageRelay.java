// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: writes the partner's
// (relay) image, relayed by the agent, to the partner's FOTA storage.
package com.lorvevel.libfota1568.fota.stage.forTws;

import com.lorvevel.libfota1568.fota.LorvevelFotaMgr1568;
import com.lorvevel.libfota1568.fota.stage.FotaStage;

public class FotaStage_22_TwsProgramDiffFotaStorageRelay extends FotaStage {

    public FotaStage_22_TwsProgramDiffFotaStorageRelay(LorvevelFotaMgr1568 otaMgr) {
        super(otaMgr);
    }

    @Override
    public boolean start() {
        return writeImage(true, gTotalRelayWriteCmdCount);
    }
}
