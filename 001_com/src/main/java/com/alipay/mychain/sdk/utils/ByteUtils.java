package com.alipay.mychain.sdk.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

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
            // The high nibble comes first. Masking after the shift drops the sign extension, so
            // the byte 0xab gives "ab".
            out[2 * i] = HEX_DIGITS[(data[i] >> 4) & 0xF];
            out[2 * i + 1] = HEX_DIGITS[data[i] & 0xF];
        }
        return new String(out);
    }

    /**
     * Bytes of a hex string, upper or lower case, with or without a 0x prefix; an odd length is
     * read as if a leading 0 were present. Null or empty gives an empty array.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        // Only a 0x or 0X prefix is removed, so "0x" alone gives an empty array.
        if (hex.startsWith("0x") || hex.startsWith("0X")) {
            hex = hex.substring(2);
        }
        if (hex.length() % 2 != 0) {
            // E.g. "abc" becomes "0abc", which gives 0a bc.
            hex = "0" + hex;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit returns -1 for a non-hex character, which the check below rejects.
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not a hex string: " + hex);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /**
     * Unsigned big-endian value of the bytes; null or empty gives 0. Longer input keeps the low
     * 4 bytes.
     */
    public static int byteArrayToInt(byte[] data) {
        // The cast keeps the low 32 bits, e.g. ff ff ff ff gives -1 and 01 00 00 00 00 gives 0.
        return (int) byteArrayToLong(data);
    }

    /**
     * Unsigned big-endian value of the bytes; null or empty gives 0. Longer input keeps the low
     * 8 bytes.
     */
    public static long byteArrayToLong(byte[] data) {
        long value = 0;
        if (data != null) {
            for (byte b : data) {
                // Each byte shifts in from the right, e.g. 01 02 gives 258. After 8 bytes the
                // earliest ones shift out.
                value = (value << 8) | (b & 0xFF);
            }
        }
        return value;
    }

    /**
     * Unsigned big-endian value of the bytes; null or empty gives 0.
     */
    public static BigInteger byteArrayToBigInteger(byte[] data) {
        if (data == null || data.length == 0) {
            return BigInteger.ZERO;
        }
        // Signum 1 reads the bytes as unsigned, so ff is 255, not -1.
        return new BigInteger(1, data);
    }

    /**
     * UTF-8 text of the bytes; null gives an empty string.
     */
    public static String byteArrayToString(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Big-endian int of up to 4 bytes, such as a frame length.
     */
    public static int bytesToInt(byte[] data) {
        return byteArrayToInt(data);
    }

    /**
     * Big-endian short of up to 2 bytes; a value encoded without leading zeros reads back whole.
     */
    public static short bytesToShort(byte[] data) {
        // E.g. ff ff gives -1, matching what encodeShort writes for -1.
        return (short) byteArrayToLong(data);
    }

    /**
     * Exactly 4 big-endian bytes.
     */
    public static byte[] intToBytes(int value) {
        // Unlike the RLP encoders, zeros are kept: 0 gives 00 00 00 00.
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8),
            (byte) value};
    }
}
