package com.alipay.mychain.sdk.utils;

/**
 * Byte array helpers shared by the chain client and the privacy tools.
 */
public class ByteUtils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Lower-case hex of the bytes; null gives an empty string.
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = HEX_DIGITS[(data[i] >> 4) & 0xF];
            out[2 * i + 1] = HEX_DIGITS[data[i] & 0xF];
        }
        return new String(out);
    }
}
