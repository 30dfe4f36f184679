package com.ralralin.unionsdk.utils;

/**
 * 字节数组工具：拼接、截取，以及int与4字节大端序之间的转换
 */
public class CommonUtil {

    /**
     * 拼接两个字节数组
     */
    public static byte[] byteMerger(byte[] first, byte[] second) {
        // Neither array may be null; the result is always a new array, even when one input is
        // empty.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * 从begin开始截取count个字节
     */
    public static byte[] subByte(byte[] src, int begin, int count) {
        // begin + count past the end of src throws IndexOutOfBoundsException.
        byte[] result = new byte[count];
        System.arraycopy(src, begin, result, 0, count);
        return result;
    }

    /**
     * int转4字节，大端序
     */
    public static byte[] intToByteArray(int value) {
        // Example: 258 gives {0x00, 0x00, 0x01, 0x02}; negative values keep their two's-complement
        // bits.
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value};
    }

    /**
     * 4字节大端序转int
     */
    public static int fromByteArray(byte[] bytes) {
        // & 0xFF stops sign extension: without it 0x80 would become -128 and set every higher bit.
        // Only the first four bytes are read, and shorter arrays throw.
        return (bytes[0] & 0xFF) << 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8 | (bytes[3] & 0xFF);
    }
}
