// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: the FOTA library's
// packet class, of which only the flag that tells whether a transfer has started is used.
package com.lorvevel.libfota1568.RaceCommand.packet;

public class RacePacket {

    private static volatile boolean sIsFotaStarted;

    public static void setIsFotaStarted(boolean isFotaStarted) {
        sIsFotaStarted = isFotaStarted;
    }
}
