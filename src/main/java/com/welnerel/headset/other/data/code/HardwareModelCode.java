/*
 * Int model codes and their display names, looked up by getModelName.
 */
package com.welnerel.headset.other.data.code;

public class HardwareModelCode {
    public final static int A2 = 0x20;
    public final static int S2 = 0x21;
    public final static int S3AE = 0x30;
    public final static int S4PRO = 0x40;
    public final static int S5AE = 0x50;
    public final static int S5F = 0x51;

    /**
     * Maps a model code to its name. 0x00 falls through to S3AE, and any value not listed, such as
     * 0x22, returns an empty string rather than null.
     */
    public static String getModelName(int value) {
        switch (value) {
            case S3AE:
            case 0x00:
                return "S3AE";
            case S4PRO:
                return "S4PRO";
            case S5AE:
                return "S5AE";
            case S5F:
                return "S5F";
            case A2:
                return "A2";
            case S2:
                return "S2";
            default:
                return "";
        }
    }

}
