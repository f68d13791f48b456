// Stand-in for the headset vendor's SDK (com.lorvevel.*): byte conversions.
package com.lorvevel.libutils;

public class Converter {

    /** "5A 0E 02" style, for logs. */
    public static String byte2HexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** Little endian: low byte first. */
    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    /** The inverse of shortToBytes when given its bytes high first: bytesToShort(b[1], b[0]). */
    public static short bytesToShort(byte high, byte low) {
        return (short) (((high & 0xFF) << 8) | (low & 0xFF));
    }
}
