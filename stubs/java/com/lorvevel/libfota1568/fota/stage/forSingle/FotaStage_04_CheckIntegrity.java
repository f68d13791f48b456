// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: the agent's check
// of the image just written. The stand-in headset stores no image to check, so it completes at once.
package com.lorvevel.libfota1568.fota.stage.forSingle;

import com.lorvevel.libfota1568.fota.LorvevelFotaMgr1568;
import com.lorvevel.libfota1568.fota.stage.FotaStage;

public class FotaStage_04_CheckIntegrity extends FotaStage {

    public FotaStage_04_CheckIntegrity(LorvevelFotaMgr1568 otaMgr, byte recipient) {
        super(otaMgr);
    }

    @Override
    public boolean start() {
        return true;
    }
}
