/*
 * Four int mode flags numbered in order from 0x00 to 0x03, each a distinct value.
 */
package com.welnerel.headset.other.data.code;

public class CustomFlagCode {
    /**
     * 常用
     */
    public final static int COMMON = 0x00;
    /**
     * 爬耳
     */
    public final static int SPIDER = 0x01;
    /**
     * 使命必达
     */
    public final static int MISSION = 0x02;

    public final static int CRUISE = 0x03;
}
