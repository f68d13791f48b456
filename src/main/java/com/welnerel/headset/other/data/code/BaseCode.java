/*
 * Start and end marker bytes for protocol frames, plus a zero byte.
 */
package com.welnerel.headset.other.data.code;

//基本通信协议 指令表
public class BaseCode {
    //开始
    public final static byte START = (byte) 0xFF;
    //结束
    public final static byte END = (byte) 0xEE;

    public final static byte EMPTY = (byte) 0x00;
}
