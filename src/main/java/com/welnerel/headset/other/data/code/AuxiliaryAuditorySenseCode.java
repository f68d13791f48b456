package com.welnerel.headset.other.data.code;

/**
 * Sub-command bytes used with FunctionCode.AUXILIARY_AUDITORY_SENSE.
 */
public class AuxiliaryAuditorySenseCode {
    //子指令3位  均衡
    public final static byte BALANCE = (byte) 0x01;
    //子指令3位  范围
    public final static byte RANGE = (byte) 0x02;
    //子指令3位  明亮
    public final static byte BRIGHT = (byte) 0x03;
}
