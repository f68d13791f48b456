// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: the SDK's entry
// point. What the headset would report comes from the StandInHeadset set with setHeadset(...).
package com.lorvevel.sdk;

import android.content.Context;

import com.lorvevel.sdk.api.ota.LorvevelFOTAControl;

public class LorvevelSDK {

    private static final LorvevelSDK sInst = new LorvevelSDK();

    public static LorvevelSDK getInst() {
        return sInst;
    }

    private volatile StandInHeadset mHeadset;
    private volatile LorvevelConnector mConnector;
    private volatile LorvevelFOTAControl mFotaControl;

    private LorvevelSDK() {
    }

    /**
     * Starts a fresh session on the application context: a new connector and FOTA control (null
     * before), not connected, and no headset until setHeadset is called.
     */
    public void init(Context context) {
        mHeadset = null;
        mConnector = new LorvevelConnector(context);
        mFotaControl = new LorvevelFOTAControl(this);
    }

    public void setHeadset(StandInHeadset headset) {
        mHeadset = headset;
    }

    /** The stand-in headset, or null until one is set. */
    public StandInHeadset getHeadset() {
        return mHeadset;
    }

    public LorvevelConnector getLorvevelDeviceConnector() {
        return mConnector;
    }

    public LorvevelFOTAControl getLorvevelFotaControl() {
        return mFotaControl;
    }

    /** The headset's chip type; its name is "" until a headset is set. */
    public ChipType getChipType() {
        StandInHeadset headset = mHeadset;
        return new ChipType(headset == null ? "" : headset.chipName);
    }
}
