// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: writes a FOTA
// state to the partner earbud, relayed by the agent.
package com.lorvevel.libfota1568.fota.stage.forTws;

import com.lorvevel.libfota1568.fota.LorvevelFotaMgr1568;
import com.lorvevel.libfota1568.fota.stage.FotaStage;
import com.lorvevel.sdk.StandInHeadset;

public class FotaStageTwsWriteState extends FotaStage {

    private final int mState;

    public FotaStageTwsWriteState(LorvevelFotaMgr1568 otaMgr, int state) {
        super(otaMgr);
        mState = state;
    }

    @Override
    public boolean start() {
        StandInHeadset headset = queryHeadset();
        if (headset == null) {
            return false;
        }
        headset.partnerFotaState = mState;
        return true;
    }
}
