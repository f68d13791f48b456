/*
 * Byte codes for ear selection: COMMON 0x00, LEFT 0x01, RIGHT 0x02.
 */
package com.welnerel.headset.other.data.code;

public class EarCode {

    public final static byte COMMON = 0x00;
    public final static byte LEFT = 0x01;
    public final static byte RIGHT = 0x02;

}
