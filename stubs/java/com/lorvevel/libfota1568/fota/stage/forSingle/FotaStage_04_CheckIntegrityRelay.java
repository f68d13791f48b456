// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: the partner's
// check of the image relayed to it. The stand-in headset stores no image to check, so it completes at once.
package com.lorvevel.libfota1568.fota.stage.forSingle;

import com.lorvevel.libfota1568.fota.LorvevelFotaMgr1568;
import com.lorvevel.libfota1568.fota.stage.FotaStage;

public class FotaStage_04_CheckIntegrityRelay extends FotaStage {

    public FotaStage_04_CheckIntegrityRelay(LorvevelFotaMgr1568 otaMgr) {
        super(otaMgr);
    }

    @Override
    public boolean start() {
        return true;
    }
}
