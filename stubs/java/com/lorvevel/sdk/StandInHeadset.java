// Stand-in for the headset itself, a device that can't run here: what the headset would report to
// the vendor SDK's stand-in. A test or a run sets one with LorvevelSDK.getInst().setHeadset(...);
// until then the SDK reports nothing (an empty chip name, no firmware info).
package com.lorvevel.sdk;

public class StandInHeadset {
    /** Chip type name, as getChipType().getName() reports it, e.g. "AB1562E". */
    public String chipName = "";
    /** Firmware version, as FotaInfo.getFwVersion() reports it; null when unknown. */
    public String fwVersion;
    /** Flash size name of FotaInfo.FlashSizeEnum, e.g. "FLASH_2M". */
    public String flashSize = "FLASH_2M";
    /** Battery level in percent. */
    public int batteryLevel = 100;
    /** FOTA states of the agent and the partner earbud (257 once a committed image has rebooted). */
    public int agentFotaState;
    public int partnerFotaState;
}
