/*
 * Generic on/off byte values: CLOSE is 0x00, OPEN is 0x01.
 */
package com.welnerel.headset.other.data.code;

public class SwitchCode {
    public final static byte CLOSE = 0x00;
    public final static byte OPEN = 0x01;
}
