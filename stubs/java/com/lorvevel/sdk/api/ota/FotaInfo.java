// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: the firmware
// information the headset reports.
package com.lorvevel.sdk.api.ota;

public class FotaInfo {

    public enum FlashSizeEnum {
        FLASH_2M, FLASH_4M
    }

    private final String mFwVersion;
    private final FlashSizeEnum mFlashSize;

    FotaInfo(String fwVersion, FlashSizeEnum flashSize) {
        mFwVersion = fwVersion;
        mFlashSize = flashSize;
    }

    /** The firmware version, or null when the headset doesn't report one. */
    public String getFwVersion() {
        return mFwVersion;
    }

    public FlashSizeEnum getFlashSize() {
        return mFlashSize;
    }
}
