package com.alipay.mychain.zoro.crypto.ecdsa;

import java.math.BigInteger;

/**
 * Number to byte conversions for the signature encodings.
 */
public class NumericUtils {

    /**
     * Unsigned big-endian bytes of value, left-padded with zeros to length bytes.
     */
    public static byte[] toBytesPadded(BigInteger value, int length) {
        // Example: 255 gives {0x00, 0xFF} from toByteArray; the sign byte is skipped and 0xFF
        // lands in the last of the length bytes.
        byte[] bytes = value.toByteArray();
        int offset = 0;
        int bytesLength = bytes.length;
        // Drop the sign byte that toByteArray adds when the top bit is set.
        if (bytes[0] == 0 && bytesLength > 1) {
            offset = 1;
            bytesLength--;
        }
        if (bytesLength > length) {
            throw new IllegalArgumentException("Input is too large to put in byte array of size " + length);
        }
        byte[] result = new byte[length];
        System.arraycopy(bytes, offset, result, length - bytesLength, bytesLength);
        return result;
    }
}
