// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: asks both earbuds
// for their FOTA states.
package com.lorvevel.libfota1568.fota.stage.forTws;

import com.lorvevel.libfota1568.fota.LorvevelFotaMgr1568;
import com.lorvevel.libfota1568.fota.stage.FotaStage;
import com.lorvevel.sdk.StandInHeadset;

public class FotaStage_00_TwsQueryState extends FotaStage {

    public FotaStage_00_TwsQueryState(LorvevelFotaMgr1568 otaMgr) {
        super(otaMgr);
    }

    @Override
    public boolean start() {
        StandInHeadset headset = queryHeadset();
        if (headset == null) {
            return false;
        }
        mOtaMgr.setFotaStates(headset.agentFotaState, headset.partnerFotaState);
        return true;
    }
}
