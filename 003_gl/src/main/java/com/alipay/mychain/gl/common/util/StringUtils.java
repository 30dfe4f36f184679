package com.alipay.mychain.gl.common.util;

import java.util.Arrays;

import org.apache.commons.codec.binary.Hex;

public class StringUtils extends org.apache.commons.lang3.StringUtils {

    /**
     * Shorten source longer than limit by keeping its first and last limit/2 characters
     * with skipStr in between
     * @param source
     * @param limit
     * @param skipStr
     */
    public static String skipMiddle(String source, int limit, final String skipStr) {
        // The result is limit plus skipStr's length long, so it can be longer than the source;
        // limit 4 with "abcdef" and "~" gives "ab~ef".
        if(source.length() <= limit) {
            return source;
        }
        // Odd limits put the extra character at the end: limit 5 keeps 2 leading and 3 trailing
        // characters.
        double half = (double)limit/2;
        int firstLen = (int) Math.floor(half);
        int lastLen = (int) Math.ceil(half);
        String first = source.substring(0, firstLen);
        String last = source.substring(source.length() - lastLen , source.length());
        return first + skipStr + last;
    }

    public static String skipMiddle(String source, int limit) {
        return skipMiddle(source, limit, "  ...skip... ");
    }

    public static String skipMiddle(String source) {
        return skipMiddle(source, 1024, "  ...skip... ");
    }

    /**
     * Get hex string of byte[]
     * @param data is byte array
     * @param limit is cut if data's length > limit
     */
    public static String toHexStringByLimit(byte[] data, int limit) {
        if (null == data) {
            return "null";
        } else if (data.length <= limit) {
            return Hex.encodeHexString(data);
        } else {
            // Only the first limit bytes are shown as hex, each byte as two characters, followed
            // by the full byte count.
            return String.format("%s ...... (total %s bytes)" , Hex.encodeHexString(Arrays.copyOf(data, limit)), data.length);
        }
    }
}
