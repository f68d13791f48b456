/*
 * Byte identifiers for four headset variants, plus UNKNOWN as 0x00.
 */
package com.welnerel.headset.other.data.code;

public class HeadsetCode {

    public final static byte UNKNOWN = 0x00;
    public final static byte A2 = 0x2D;
    public final static byte A3 = 0x3A;
    public final static byte A4 = 0x4E;
    public final static byte A5 = 0x5E;
}
