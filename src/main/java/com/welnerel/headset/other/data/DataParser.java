package com.welnerel.headset.other.data;

public class DataParser {
    /**
     * Builds a 32-byte frame with 0xFF, the read/write flag, the side and the function, then value
     * bytes from index 4 and 0xEE at 31. Unused bytes stay 0, and a value longer than 28 bytes
     * throws.
     */
    public static byte[] getWriteData(byte deviceType, byte readWriteType, byte function, byte[] value) {
        //value must not exceed 28 bytes
        byte[] datas = new byte[32];
        //FF
        datas[0] = (byte) 0xff;
        //read or write
        datas[1] = readWriteType;
        //left or right
        datas[2] = deviceType;
        //function
        datas[3] = function;
        //value
        for (int i = 0; i < value.length; i++) {
            datas[i+4] = value[i];
        }
        datas[31] = (byte) 0xEE;
        return datas;
    }
    /**
     * Fixed read request: 0xFF, then 0x00, 0xAA and 0xAA, then 0xEE at 31.
     */
    public static byte[] getReadData() {
        byte[] datas = new byte[32];
        datas[0] = (byte) 0xff;
        datas[1] = (byte)0x00;
        datas[2] = (byte)0xAA;
        datas[3] = (byte)0xAA;
        datas[datas.length - 1] = (byte) 0xEE;
        return datas;
    }
}
