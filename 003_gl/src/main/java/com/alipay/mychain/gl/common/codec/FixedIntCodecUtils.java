/*
 * Encodes and decodes unsigned 16-bit integers as two big-endian bytes, for byte arrays and for
 * input streams.
 */
package com.alipay.mychain.gl.common.codec;

import java.io.IOException;
import java.io.InputStream;

public class FixedIntCodecUtils {

    public static void uint16(int source, byte[] bytes) {
        // Only the low 16 bits are kept, so 0x1234 becomes {0x12, 0x34}.
        bytes[0] = (byte) (source >>> 8);
        bytes[1] = (byte) (source);
    }

    public static byte[] uint16(int source) {
        byte[] bytes = new byte[2];
        uint16(source, bytes);
        return bytes;
    }

    public static int uint16(byte[] bytes) {
        return (bytes[0] & 0xFF) << 8 | bytes[1] & 0xFF;
    }

    public static int readUint16(InputStream is) throws IOException {
        byte[] bytes = new byte[2];
        // A single read that returns fewer than two bytes throws, even if more data would arrive
        // later.
        if (is.read(bytes) != bytes.length) {
            throw new IllegalStateException();
        }
        return uint16(bytes);
    }
}
