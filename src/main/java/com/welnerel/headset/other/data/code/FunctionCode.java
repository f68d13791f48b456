/*
 * Main command bytes that name which headset function a frame addresses, numbered 0x01 to 0x0D.
 */
package com.welnerel.headset.other.data.code;

//功能指令 主指令
public class FunctionCode {

    public final static byte NOISE_OPTION = 0x01;
    public final static byte NOISE_MODE = 0x02;
    public final static byte SIRI_OPTION = 0x03;
    public final static byte HSIRI = 0x04;
    public final static byte POPUP = 0x05;
    //入耳检测
    public final static byte ENTER_EAR = 0x06;
    //获取序列号
    public final static byte SERIAL_NUM = 0x07;


    //游戏模式
    public final static byte GAME_MODE = 0x08;

    //串机开关
    public final static byte SERIAL_SWITCH = 0x09;

    //听觉增强
    public final static byte AUXILIARY_AUDITORY_SENSE = 0x0A;
    //空间音频
    public final static byte SPATIAL_AUDIO_CONTROL = 0x0B;
    //深度降噪
    public final static byte NOISE_DEPTH_PERCENT = 0x0C;
    //摩耳项目
    public final static byte KNEADING = 0x0D;


    /**
     * FUNCTION_DBC and FUNCTION_TRC share the values 0x01 and 0x02 with NOISE_OPTION and
     * NOISE_MODE. A byte alone can't tell the two pairs apart, and a single switch using both sets
     * would not compile because of duplicate case labels.
     */
    public final static byte FUNCTION_DBC = 0x01;
    public final static byte FUNCTION_TRC = 0x02;

}
