package com.alipay.mychain.gl.common.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Raw codecs with no length prefix: single bytes and fixed-size byte runs.
 */
public class CommonCodecUtils {

    public static void writeByte(ByteArrayOutputStream stream, byte b) {
        // ByteArrayOutputStream.write(int) keeps the low 8 bits, so every byte value round-trips.
        stream.write(b);
    }

    /**
     * Writes the bytes as they are; the reader must know how many to read.
     */
    public static void writeBytes(ByteArrayOutputStream stream, byte[] bytes) {
        stream.write(bytes, 0, bytes.length);
    }

    public static byte readByte(ByteArrayInputStream stream) {
        int b = stream.read();
        // read returns -1 at end of stream. Without this check it would come back as the byte
        // 0xFF.
        if (b < 0) {
            throw new IllegalArgumentException("invalid stream");
        }
        return (byte) b;
    }

    /**
     * Returns exactly length bytes, or throws when fewer remain.
     */
    public static byte[] readBytes(ByteArrayInputStream stream, int length) {
        if (length < 0 || length > stream.available()) {
            throw new IllegalArgumentException("invalid stream");
        }
        byte[] r = new byte[length];
        // For a ByteArrayInputStream, available() is the exact count left. After the check above,
        // one read always fills r.
        if (length > 0) {
            stream.read(r, 0, length);
        }
        return r;
    }
}
