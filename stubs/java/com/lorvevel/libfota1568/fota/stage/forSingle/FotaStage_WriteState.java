// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: writes a FOTA
// state to the agent earbud.
package com.lorvevel.libfota1568.fota.stage.forSingle;

import com.lorvevel.libfota1568.fota.LorvevelFotaMgr1568;
import com.lorvevel.libfota1568.fota.stage.FotaStage;
import com.lorvevel.sdk.StandInHeadset;

public class FotaStage_WriteState extends FotaStage {

    private final int mState;

    public FotaStage_WriteState(LorvevelFotaMgr1568 otaMgr, int state) {
        super(otaMgr);
        mState = state;
    }

    @Override
    public boolean start() {
        StandInHeadset headset = queryHeadset();
        if (headset == null) {
            return false;
        }
        headset.agentFotaState = mState;
        return true;
    }
}
