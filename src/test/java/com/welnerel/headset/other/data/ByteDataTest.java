/*
 * Plain JUnit checks of ByteData: its frame check, using DataParser.getReadData() as a frame that
 * passes, and its conversions between strings, bytes and hex.
 */
package com.welnerel.headset.other.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ByteDataTest {

    @Test
    public void checkDataWantsAFullFrameFromFfToEe() {
        byte[] frame = DataParser.getReadData();
        assertTrue(ByteData.checkData(frame));
        assertFalse(ByteData.checkData(new byte[]{(byte) 0xFF, (byte) 0xEE}));
        // Index 31 is the frame's last byte; clearing it must make the check fail.
        frame[31] = 0x00;
        assertFalse(ByteData.checkData(frame));
    }

    @Test
    public void convertsStringsToBytesAndHex() {
        assertArrayEquals(new byte[]{'A', '1'}, ByteData.str2byte("A1"));
        // Two decimal digits become one byte: "1299" gives 12 and 99.
        assertArrayEquals(new byte[]{12, 99}, ByteData.str2bytes("1299"));
        // The trailing zero byte is left out, so four bytes give "FF01EE".
        assertEquals("FF01EE", ByteData.byte2hexStr(new byte[]{(byte) 0xFF, 0x01, (byte) 0xEE, 0x00}));
        String hex = ByteData.str2hexStr("AB12");
        assertEquals("41423132", hex);
        assertArrayEquals(new byte[]{'A', 'B', '1', '2'}, ByteData.str2hexBytes(hex));
    }
}
