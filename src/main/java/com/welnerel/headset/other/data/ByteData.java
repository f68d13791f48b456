/*
 * Static helpers that turn strings into byte arrays and byte arrays into hex text, plus a shape
 * check for 32-byte frames. The frame check and byte2hexStr both use BaseCode.START and
 * BaseCode.END, the same markers that DataParser writes at the two ends of every frame.
 */
package com.welnerel.headset.other.data;

import com.welnerel.headset.other.data.code.BaseCode;

public class ByteData {
    
    private static final String HEX_CHAR = "0123456789ABCDEF";
    private static final byte[] HEX_STRING_BYTE = HEX_CHAR.getBytes();
    
    /**
     * A frame passes only if it holds at least 32 bytes, starts with START and ends with END. A
     * null array throws instead of returning false.
     */
    public static boolean checkData(byte[] data){
        if(data.length < 32){
            return false;
        }
        return data[0] == BaseCode.START&&data[data.length-1] == BaseCode.END;
    }
    /**
     * Keeps only the low 8 bits of each char. For example, 'A' becomes 0x41, and any char above
     * 0xFF loses its high bits.
     */
    public static byte[] str2byte(String str){
        byte[] b = new byte[str.length()];
        for (int i = 0; i < str.length(); i++){
            b[i] = (byte) str.charAt(i);
        }
        return b;
    }
    
    /**
     * Hex digits are lowercase and are not padded. For example, "AB" gives "4142", but a newline
     * gives just "a".
     */
    public static String str2hexStr(String str){
    
        String result ="";
        for (int i = 0; i < str.length(); i++){
            result +=Integer.toHexString(str.charAt(i));
        }
        return result;
    }
    /**
     * Each pair of characters is read as a decimal number, not hex. For example, "1299" gives [12,
     * 99]. An odd last character is dropped, and a non-digit throws NumberFormatException.
     */
    public static byte[] str2bytes(String strInt){
        if (strInt == null || strInt.trim().equals("")) {
            return new byte[0];
        }
        
        byte[] b = new byte[strInt.length()/2];
        
        for (int i=0;i<strInt.length()/2;i++) {
            String subStr = strInt.substring(i*2, i*2+2);
            b[i] = (byte) Integer.parseInt(subStr, 10);
        }
        
        return b;
    }
    
    /**
     * 將單字節的byte轉換成長度為2的字符串
     */
    public static String byte2hexStr(byte[] src) {
        // Pads each byte to two uppercase digits and stops right after writing the first END byte.
        // Any bytes that follow an END are left out of the string.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() == 1) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv.toUpperCase());
            if(src[i]==BaseCode.END){
                break;
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 2位16進制，byte[]製造一個新的byte編碼 如 文件查看 ffff，resultBytes = [ff,ff]
     * Convert hex string to byte[]
     *
     * @param hexString the hex string
     * @return byte[]
     */
    public static byte[] str2hexBytes(String hexString) {
        // Null or empty input returns null here, while str2bytes returns an empty array.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Uppercasing lets lowercase input like "ffff" match HEX_CHAR, which gives [0xFF, 0xFF].
        // An odd last character is ignored.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos + 1]) | (charToByte(hexChars[pos]) << 4));
        }
        return d;
    }

    
    /**
     * Convert char to byte
     *
     * @param c char
     * @return byte
     */
    private static byte charToByte(char c) {
        return (byte) HEX_CHAR.indexOf(c);
    }
    
}
