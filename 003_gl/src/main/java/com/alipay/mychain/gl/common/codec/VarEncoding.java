/*
 * Encodes non-negative ints and longs as LEB128 varints, seven bits per byte, where a set high bit
 * means that more bytes follow. Byte arrays and UTF-8 strings are built on top of these varints as
 * a length prefix followed by the data. Most encoders come as an array-returning form and a
 * stream-writing form, and both delegate to a core that fills a fixed buffer. Decoders read
 * through a ByteArrayInputStream and throw IllegalArgumentException on truncated or overlong
 * input.
 */
package com.alipay.mychain.gl.common.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class VarEncoding {
    //
    // Unsigned Integer
    // LEB128(Little Endian Base 128) encoding
    //

    public static byte[] encodeUnsignedInt(int x) {
        // Java has no unsigned int, so a negative value is rejected rather than encoded as its
        // 32-bit pattern.
        if (x < 0) {
            throw new IllegalArgumentException("x must be unsigned integer");
        }
        // Five bytes are enough, because 31 value bits need at most five groups of seven bits.
        byte[] buf = new byte[5];
        int length = encodeUnsignedInt(buf, x);
        byte[] r = new byte[length];
        System.arraycopy(buf, 0, r, 0, r.length);
        return r;
    }

    public static void encodeUnsignedInt(ByteArrayOutputStream stream, int x) {
        if (x < 0) {
            throw new IllegalArgumentException("x must be unsigned integer");
        }
        byte[] buf = new byte[5];
        int length = encodeUnsignedInt(buf, x);
        stream.write(buf, 0, length);
    }

    public static int encodeUnsignedInt(byte[] buf, int x) {
        if (x < 0) {
            throw new IllegalArgumentException("x must be unsigned integer");
        }

        if (buf == null) {
            throw new IllegalArgumentException("buf cannot be empty");
        }

        int i = 0;
        // While any bit above bit 6 remains, the loop writes the low seven bits with the
        // continuation bit set. For example, 300 (0x12C) writes 0xAC, then shifts right by 7 to
        // get 2, which becomes the final byte 0x02.
        for (; (x & ~0x7F) != 0; x >>>= 7) {
            // Checked before every write, so a short buffer raises IllegalArgumentException
            // instead of ArrayIndexOutOfBoundsException.
            if (buf.length <= i) {
                throw new IllegalArgumentException("buf is too small");
            }
            buf[i++] = (byte) (((byte) x) | 0x80);
        }

        if (buf.length <= i) {
            throw new IllegalArgumentException("buf is too small");
        }
        // The final byte has its high bit clear to mark the end, and the return value is the
        // number of bytes used.
        buf[i] = (byte) x;
        return i + 1;
    }

    public static byte[] encodeUnsignedLong(long x) {
        if (x < 0) {
            throw new IllegalArgumentException("x must be unsigned long");
        }
        // Nine bytes cover the 63 value bits of a non-negative long, so Long.MAX_VALUE takes all
        // nine.
        byte[] buf = new byte[9];
        int length = encodeUnsignedLong(buf, x);
        byte[] r = new byte[length];
        System.arraycopy(buf, 0, r, 0, length);
        return r;
    }

    public static void encodeUnsignedLong(ByteArrayOutputStream stream, long x) {
        if (x < 0) {
            throw new IllegalArgumentException("x must be unsigned long");
        }
        byte[] buf = new byte[9];
        int length = encodeUnsignedLong(buf, x);
        stream.write(buf, 0, length);
    }

    public static int encodeUnsignedLong(byte[] buf, long x) {
        if (x < 0) {
            throw new IllegalArgumentException("x must be unsigned long");
        }

        if (buf == null) {
            throw new IllegalArgumentException("buf cannot be empty");
        }

        int i = 0;
        for (; (x & ~0x7F) != 0; x >>>= 7) {
            if (buf.length <= i) {
                throw new IllegalArgumentException("buf is too small");
            }
            buf[i++] = (byte) (((byte) x) | 0x80);
        }

        if (buf.length <= i) {
            throw new IllegalArgumentException("buf is too small");
        }
        buf[i] = (byte) x;
        return i + 1;
    }

    //
    // Byte Array
    // The encoding format is unsigned_int + bytes
    //

    public static byte[] encodeByteArray(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException("bytes cannot be null");
        }
        // The length prefix is itself a varint, so an empty array encodes as the single byte 0x00,
        // and a 200-byte array gets the two-byte prefix 0xC8 0x01.
        byte[] lb = encodeUnsignedInt(bytes.length);
        byte[] r = new byte[lb.length + bytes.length];
        System.arraycopy(lb, 0, r, 0, lb.length);
        if (bytes.length > 0) {
            System.arraycopy(bytes, 0, r, lb.length, bytes.length);
        }
        return r;
    }

    public static void encodeByteArray(ByteArrayOutputStream stream, byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException("bytes cannot be null");
        }
        encodeUnsignedInt(stream, bytes.length);
        if (bytes.length > 0) {
            stream.write(bytes, 0, bytes.length);
        }
    }

    public static void encodeByteArray(ByteBuffer out, ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            throw new IllegalArgumentException("bytes cannot be null");
        }
        // The prefix counts the source's remaining bytes. After put(byteBuffer), the source is
        // advanced to its limit, and out must have room for the prefix plus the data, or put
        // throws BufferOverflowException.
        int remaining = byteBuffer.remaining();
        out.put(encodeUnsignedInt(remaining));
        if (remaining > 0) {
            out.put(byteBuffer);
        }
    }

    public static int decodeUnsignedInt(byte[] buf) {
        if (buf == null || buf.length == 0) {
            throw new IllegalArgumentException("buf cannot be empty");
        }

        // Only the first varint in buf is decoded, and any bytes after it are ignored.
        ByteArrayInputStream stream = new ByteArrayInputStream(buf);
        return decodeUnsignedInt(stream);
    }

    public static int decodeUnsignedInt(ByteArrayInputStream stream) {
        try {
            return decodeUnsignedInt((InputStream)stream);
        } catch (IOException e) {
            // Reading a ByteArrayInputStream does not throw IOException, so the checked exception
            // is only rewrapped here.
            throw new RuntimeException("can't be possible", e);
        }
    }

    public static int decodeUnsignedInt(InputStream stream) throws IOException {
        int x = 0;
        int s = 0;
        int i = 0;
        do {
            // At end of stream, read returns -1, which casts to a negative byte and is treated as
            // a continuation. The loop then finds nothing available and throws, so an empty or
            // cut-off stream is rejected.
            byte b = (byte) stream.read();
            // A fifth byte must be the last one, because a sixth would go past 32 bits.
            if (i == 4 && b < 0) {
                throw new IllegalArgumentException("invalid stream");
            }
            if (b >= 0) {
                x |= (((int) b) & 0xFF) << s;
                // Only a fifth byte can set the sign bit, and a result with the sign bit set is
                // rejected because the value must be a non-negative int.
                if (x < 0) {
                    throw new IllegalArgumentException("invalid stream");
                }
                return x;
            } else {
                x |= (b & 0x7F) << s;
                s += 7;
                i++;
            }
        } while (stream.available() > 0);
        throw new IllegalArgumentException("invalid stream");
    }

    public static long decodeUnsignedLong(byte[] buf) {
        if (buf == null || buf.length == 0) {
            throw new IllegalArgumentException("buf cannot be empty");
        }

        ByteArrayInputStream stream = new ByteArrayInputStream(buf);
        return decodeUnsignedLong(stream);
    }

    public static long decodeUnsignedLong(ByteArrayInputStream stream) {
        long x = 0;
        int s = 0;
        int i = 0;
        do {
            byte b = (byte) stream.read();
            // Up to ten bytes are read for a long, and the tenth must end the value.
            if (i == 9 && b < 0) {
                throw new IllegalArgumentException("invalid stream");
            }
            if (b >= 0) {
                x |= (((long) b) & 0xFF) << s;
                // A result with the sign bit set is rejected, because values must be non-negative.
                if (x < 0) {
                    throw new IllegalArgumentException("invalid stream");
                }
                return x;
            } else {
                x |= (b & 0x7FL) << s;
                s += 7;
                i++;
            }
        } while (stream.available() > 0);
        throw new IllegalArgumentException("invalid stream");
    }

    public static byte[] decodeByteArray(byte[] buf) {
        if (buf == null || buf.length == 0) {
            throw new IllegalArgumentException("buf cannot be empty");
        }

        ByteArrayInputStream stream = new ByteArrayInputStream(buf);
        return decodeByteArray(stream);
    }

    public static byte[] decodeByteArray(ByteArrayInputStream stream) {
        // The varint length is read first. Requiring that many bytes to still be available means a
        // prefix claiming more than the remaining input throws before the array is allocated.
        int length = decodeUnsignedInt(stream);
        if (length > stream.available()) {
            throw new IllegalArgumentException("invalid stream");
        }
        byte[] r = new byte[length];
        if (length > 0) {
            int n = stream.read(r, 0, length);
            if (n != length) {
                throw new IllegalArgumentException("invalid stream");
            }
        }

        return r;
    }

    public static byte[] encodeString(String str) {
        // A string is its UTF-8 bytes behind a varint byte count, so "é" encodes as 0x02 0xC3
        // 0xA9.
        byte[] strBytes = str.getBytes(Charset.forName("UTF-8"));
        return encodeByteArray(strBytes);
    }

    public static void encodeString(ByteArrayOutputStream stream, String str) {
        byte[] strBytes = str.getBytes(Charset.forName("UTF-8"));
        encodeByteArray(stream, strBytes);
    }

    public static String decodeString(byte[] data) {
        // Only the first encoded string in data is decoded, and any bytes after it are ignored.
        byte[] strBytes = decodeByteArray(data);
        try {
            return new String(strBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String decodeString(ByteArrayInputStream stream) {
        // Reading starts at the stream's current position and leaves the stream just past the
        // string, so later fields can be decoded in order.
        byte[] strBytes = decodeByteArray(stream);
        try {
            return new String(strBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
