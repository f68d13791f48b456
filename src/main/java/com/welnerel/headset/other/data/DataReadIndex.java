/*
 * Byte offsets of each setting inside a received 32-byte status frame, with index 0 holding START
 * and index 31 left for END. Offsets 18 to 24 have no named field, and the hardware, software and
 * date fields sit just before the end marker.
 */
package com.welnerel.headset.other.data;

public class DataReadIndex {
    public static final int START = 0;
    public static final int READ_OR_WRITE = 1;
    public static final int LEFT_OR_RIGHT = 2;
    public static final int IC_TYPE = 3;
    public static final int ENTER_EAR = 4;
    public static final int NOISE_OR_SIRI = 5;
    public static final int NOISE_OR_SIRI_OPTION = 6;
    public static final int NOISE_MODE = 7;
    public static final int POPUP_OR_SIRI = 8;
    public static final int GAME_MODE = 9;
    public static final int SERIAL_SWITCH = 10;
    public static final int AUXILIARY_AUDITORY_SENSE = 11;
    public static final int BATTERY = 12;
    public static final int BOX_BATTERY =13;
    public static final int SPATIAL_AUDIO_CONTROL = 14;
    public static final int NOISE_DEPTH_PERCENT = 15;
    public static final int ONE_KEY_UPDATE = 16;
    public static final int KNEADING = 17;

    /**
     * Offsets 18 to 24 are skipped, so these fields land on indexes 25 to 30, which is the last
     * slot before END at 31.
     */
    public static final int HARDWARE_MODEL = 25;
    public static final int SOFTWARE_VERSIONS = 26;
    public static final int DATE_YEAR = 27;
    public static final int DATE_MONTH = 28;
    public static final int DATE_DAY = 29;
    public static final int CUSTOM_FLAG = 30;
}
