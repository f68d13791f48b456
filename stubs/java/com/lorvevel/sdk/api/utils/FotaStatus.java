// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: the states a
// firmware update reports.
package com.lorvevel.sdk.api.utils;

public enum FotaStatus {
    STATUS_STARTED,
    STATUS_SUCCEED,
    USER_CANCELLED,
    BATTERY_LOW,
    STATUS_REBOOT,
    STATUS_AUTO_REBOOT,
    STATUS_READY_TO_UPDATE_FILESYSTEM,
    STATUS_FAILED;

    public String getName() {
        return name();
    }
}
