// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: what the headset
// asks the FOTA manager to do next in a dual (TWS) update.
package com.lorvevel.libfota1568.fota.actionEnum;

public enum DualActionEnum {
    UNKNOWN, StartFota, RoleSwitch, TwsCommit
}
