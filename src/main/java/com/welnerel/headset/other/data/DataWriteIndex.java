package com.welnerel.headset.other.data;

/**
 * Offsets used by DataParser.getWriteData. Value bytes run from FUNCTION_VALUE up to 30.
 */
public class DataWriteIndex {
    public static final int START = 0;
    public static final int READ_OR_WRITE = 1;
    public static final int LEFT_OR_RIGHT = 2;
    public static final int FUNCTION = 3;
    public static final int FUNCTION_VALUE = 4;
}
