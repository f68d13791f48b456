// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: asks the headset
// for its firmware version.
package com.lorvevel.libfota1568.fota.stage.forTws;

import com.lorvevel.libfota1568.fota.LorvevelFotaMgr1568;
import com.lorvevel.libfota1568.fota.stage.FotaStage;
import com.lorvevel.sdk.StandInHeadset;

public class FotaStage_00_GetAgentClientVersion extends FotaStage {

    /** The stand-in headset reports one version for both earbuds, so the recipient makes no difference. */
    public FotaStage_00_GetAgentClientVersion(LorvevelFotaMgr1568 otaMgr, byte recipient) {
        super(otaMgr);
    }

    @Override
    public boolean start() {
        StandInHeadset headset = queryHeadset();
        if (headset == null) {
            return false;
        }
        mOtaMgr.setFwVersion(headset.fwVersion);
        return true;
    }
}
