// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: asks the headset
// for its battery level.
package com.lorvevel.libfota1568.fota.stage.forTws;

import com.lorvevel.libfota1568.fota.LorvevelFotaMgr1568;
import com.lorvevel.libfota1568.fota.stage.FotaStage;
import com.lorvevel.sdk.StandInHeadset;

public class FotaStage_00_TwsGetBatery extends FotaStage {

    /** The stand-in headset reports one level for both earbuds, so the recipient makes no difference. */
    public FotaStage_00_TwsGetBatery(LorvevelFotaMgr1568 otaMgr, byte recipient) {
        super(otaMgr);
    }

    @Override
    public boolean start() {
        StandInHeadset headset = queryHeadset();
        if (headset == null) {
            return false;
        }
        mOtaMgr.setBatteryLevel(headset.batteryLevel);
        return true;
    }
}
