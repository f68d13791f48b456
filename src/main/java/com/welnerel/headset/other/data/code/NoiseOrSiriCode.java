/*
 * NOISE sets bit 0x10 in the high nibble, while SIRI sets 0x01 in the low nibble.
 */
package com.welnerel.headset.other.data.code;

public class NoiseOrSiriCode {
    public final static byte NOISE = 0x10;
    public final static byte SIRI = 0x01;
}
