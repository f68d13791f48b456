package com.welnerel.headset.other.data.code;

//通用读写指令
public class ReadWriteCode {
    //读
    public final static byte READ = 0x00;
    //全部读
    public final static byte READ_ALL = (byte) 0xAA;
    //写
    public final static byte WRITE = 0x01;

}
