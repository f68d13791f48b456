/*
 * Builds the 32-byte command frames sent to the headset. Each frame has START at index 0 and END
 * at index 31. It also carries a read or write code, a target ear and a function code, laid out at
 * the DataWriteIndex offsets.
 */
package com.welnerel.headset.other.data;

import com.welnerel.headset.other.data.code.BaseCode;
import com.welnerel.headset.other.data.code.ReadWriteCode;

public class DataParser {
    public static byte[] getWriteData(byte earCode, byte readWriteType, byte function, byte[] value) {
        //value must not exceed 28 bytes
        byte[] datas = new byte[32];
        //FF
        datas[DataWriteIndex.START] = BaseCode.START;
        //read or write
        datas[DataWriteIndex.READ_OR_WRITE] = readWriteType;
        //left or right
        datas[DataWriteIndex.LEFT_OR_RIGHT] = earCode;
        //function
        datas[DataWriteIndex.FUNCTION] = function;
        //value
        for (int i = 0; i < value.length; i++) {
            // Value bytes fill from index 4 onward, and the END written afterwards overrides
            // anything at index 31. A value longer than 28 bytes runs past the array and throws.
            datas[i + DataWriteIndex.FUNCTION_VALUE] = value[i];
        }
        datas[31] = BaseCode.END;
        return datas;
    }
    /**
     * Builds a read request with READ_ALL in both the ear and function slots, and all other bytes
     * stay 0.
     */
    public static byte[] getReadData() {
        byte[] datas = new byte[32];
        datas[DataWriteIndex.START] = BaseCode.START;
        datas[DataWriteIndex.READ_OR_WRITE] = ReadWriteCode.READ;
        datas[DataWriteIndex.LEFT_OR_RIGHT] = ReadWriteCode.READ_ALL;
        datas[DataWriteIndex.FUNCTION] = ReadWriteCode.READ_ALL;
        datas[datas.length - 1] = BaseCode.END;
        return datas;
    }
}
