/*
 * Spatial audio states as bytes 0x00 to 0x03, with CLOSE as zero.
 */
package com.welnerel.headset.other.data.code;

//空间音频
public class SpatialAudioControlCode {
    public final static byte CLOSE = 0x00;
    public final static byte FIXED = 0x01;
    public final static byte TAIL = 0x02;
    public final static byte HIDE = 0x03;
}
