/*
 * Noise mode bytes; each value is a distinct single bit.
 */
package com.welnerel.headset.other.data.code;

//降噪 模式
public class NoiseCode {
    public final static byte NORMAL_OPEN = 0x01;
    public final static byte THROUGH_OPEN = 0x02;
    public final static byte DOWN_OPEN = 0x04;
}
