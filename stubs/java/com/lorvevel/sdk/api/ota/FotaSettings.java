// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: what a
// firmware update writes and when it refuses to start.
package com.lorvevel.sdk.api.ota;

public class FotaSettings {

    public enum FotaTypeEnum {
        Typical, Nvr
    }

    public enum FotaTargetEnum {
        Single, Dual
    }

    private final FotaTypeEnum mType;
    private final FotaTargetEnum mTarget;
    private final String mAgentPath;
    private final String mPartnerPath;
    private boolean mBackgroundFOTA;
    private int mBatteryLevelThrd;

    /** partnerPath may be null when only the agent's image is written. */
    public FotaSettings(FotaTypeEnum type, FotaTargetEnum target, String agentPath, String partnerPath) {
        mType = type;
        mTarget = target;
        mAgentPath = agentPath;
        mPartnerPath = partnerPath;
    }

    public void setBackgroundFOTA(boolean backgroundFOTA) {
        mBackgroundFOTA = backgroundFOTA;
    }

    /** The battery level in percent under which the update stops with BATTERY_LOW. */
    public void setBatteryLevelThrd(int batteryLevelThrd) {
        mBatteryLevelThrd = batteryLevelThrd;
    }

    String getAgentPath() {
        return mAgentPath;
    }

    String getPartnerPath() {
        return mPartnerPath;
    }

    int getBatteryLevelThrd() {
        return mBatteryLevelThrd;
    }
}
