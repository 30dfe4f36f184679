/*
 * Turns byte strings, numbers and text into RLP, and parses RLP back into a tree of RlpItem and
 * RlpList. The encoders all pass through encodeElement, which picks one of three forms, and
 * header, which picks a short or long length prefix. decode2 walks the input with decodeInto,
 * which recurses into each list's payload.
 */
package com.alipay.mychain.sdk.rlp;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Recursive Length Prefix codec. Numbers are written as minimal unsigned big-endian bytes, so zero
 * is the empty string 0x80. encodeList takes items that are already encoded and only adds the list
 * header, so an empty byte[] item adds nothing to the list.
 */
public class Rlp {

    /**
     * Prefix bases: a short item is 0x80 plus its length and a long item is 0xb7 plus the byte
     * count of its length. Lists use 0xc0 and 0xf7 the same way, and lengths of 56 and up take the
     * long form.
     */
    private static final int OFFSET_SHORT_ITEM = 0x80;
    private static final int OFFSET_LONG_ITEM  = 0xb7;
    private static final int OFFSET_SHORT_LIST = 0xc0;
    private static final int OFFSET_LONG_LIST  = 0xf7;
    private static final int SIZE_THRESHOLD    = 56;

    public static byte[] encodeElement(byte[] data) {
        if (data == null || data.length == 0) {
            return new byte[] {(byte) OFFSET_SHORT_ITEM};
        }
        // A lone byte below 0x80 is its own encoding, so 0x05 stays 0x05 while 0xc8 becomes 0x81
        // 0xc8.
        if (data.length == 1 && (data[0] & 0xFF) < OFFSET_SHORT_ITEM) {
            return new byte[] {data[0]};
        }
        byte[] header = header(OFFSET_SHORT_ITEM, OFFSET_LONG_ITEM, data.length);
        byte[] out = Arrays.copyOf(header, header.length + data.length);
        System.arraycopy(data, 0, out, header.length, data.length);
        return out;
    }

    public static byte[] encodeByte(byte value) {
        return encodeElement(value == 0 ? null : new byte[] {value});
    }

    public static byte[] encodeShort(short value) {
        // Stripping leading zeros keeps numbers minimal; for example, 256 becomes 01 00 and
        // encodes as 0x82 0x01 0x00.
        return encodeElement(stripLeadingZeros(new byte[] {(byte) (value >>> 8), (byte) value}));
    }

    public static byte[] encodeInt(int value) {
        // The mask widens the int without sign extension, so a negative int encodes as its 32-bit
        // unsigned pattern rather than as 8 bytes.
        return encodeLong(value & 0xFFFFFFFFL);
    }

    public static byte[] encodeLong(long value) {
        byte[] bytes = new byte[8];
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>>= 8;
        }
        return encodeElement(stripLeadingZeros(bytes));
    }

    public static byte[] encodeBigInteger(BigInteger value) {
        if (value == null || value.signum() == 0) {
            return encodeElement(null);
        }
        // toByteArray adds a 0x00 sign byte when the top bit is set; stripping it keeps 255 as the
        // single byte 0xff.
        return encodeElement(stripLeadingZeros(value.toByteArray()));
    }

    public static byte[] encodeString(String value) {
        return encodeElement(value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] encodeList(List<byte[]> items) {
        return encodeList(items == null ? new byte[0][] : items.toArray(new byte[0][]));
    }

    public static byte[] encodeList(byte[]... items) {
        int total = 0;
        for (byte[] item : items) {
            // Null items count as zero bytes and are skipped below, so, like empty ones, they add
            // nothing to the list.
            total += item == null ? 0 : item.length;
        }
        byte[] header = header(OFFSET_SHORT_LIST, OFFSET_LONG_LIST, total);
        byte[] out = Arrays.copyOf(header, header.length + total);
        int pos = header.length;
        for (byte[] item : items) {
            if (item != null) {
                System.arraycopy(item, 0, out, pos, item.length);
                pos += item.length;
            }
        }
        return out;
    }

    /**
     * Decodes every top-level element of data into one wrapper list; a message body is therefore
     * read as decode2(body).get(0). The wrapper's own data is the input.
     */
    public static RlpList decode2(byte[] data) {
        RlpList wrapper = new RlpList(data);
        decodeInto(data, 0, data.length, wrapper);
        return wrapper;
    }

    private static void decodeInto(byte[] data, int pos, int end, RlpList parent) {
        while (pos < end) {
            int prefix = data[pos] & 0xFF;
            int headerLen;
            int length;
            boolean list = prefix >= OFFSET_SHORT_LIST;
            if (prefix < OFFSET_SHORT_ITEM) {
                parent.add(new RlpItem(new byte[] {data[pos]}));
                pos++;
                continue;
            } else if (prefix <= OFFSET_LONG_ITEM || (list && prefix <= OFFSET_LONG_LIST)) {
                headerLen = 1;
                length = prefix - (list ? OFFSET_SHORT_LIST : OFFSET_SHORT_ITEM);
            } else {
                // In the long form, the length sits in the next lenOfLen bytes; their presence is
                // checked before toLong reads them.
                int lenOfLen = prefix - (list ? OFFSET_LONG_LIST : OFFSET_LONG_ITEM);
                checkBounds(data, pos + 1 + lenOfLen, end);
                headerLen = 1 + lenOfLen;
                length = (int) toLong(data, pos + 1, lenOfLen);
            }
            int next = pos + headerLen + length;
            // A length whose int cast comes out negative, such as a four-byte length of 0x80000000
            // or more, is rejected here.
            if (length < 0) {
                throw new IllegalArgumentException("RLP length overflow at " + pos);
            }
            checkBounds(data, next, end);
            if (list) {
                // The child keeps the list's bytes with the header, while the recursion walks only
                // its payload; for example, c2 01 80 gives a list holding the items 01 and empty.
                RlpList child = new RlpList(Arrays.copyOfRange(data, pos, next));
                decodeInto(data, pos + headerLen, next, child);
                parent.add(child);
            } else {
                parent.add(new RlpItem(Arrays.copyOfRange(data, pos + headerLen, next)));
            }
            pos = next;
        }
    }

    private static void checkBounds(byte[] data, int pos, int end) {
        if (pos > end || pos > data.length) {
            throw new IllegalArgumentException("RLP element runs past its end: " + pos + " > " + end);
        }
    }

    private static long toLong(byte[] data, int pos, int len) {
        long value = 0;
        for (int i = 0; i < len; i++) {
            value = (value << 8) | (data[pos + i] & 0xFF);
        }
        return value;
    }

    private static byte[] header(int shortOffset, int longOffset, int length) {
        if (length < SIZE_THRESHOLD) {
            return new byte[] {(byte) (shortOffset + length)};
        }
        // Four bytes cover any int length and leading zeros are then dropped, so 56 becomes the
        // single length byte 0x38 and the header b8 38 or f8 38.
        byte[] len = stripLeadingZeros(new byte[] {(byte) (length >>> 24), (byte) (length >>> 16),
            (byte) (length >>> 8), (byte) length});
        byte[] out = new byte[1 + len.length];
        out[0] = (byte) (longOffset + len.length);
        System.arraycopy(len, 0, out, 1, len.length);
        return out;
    }

    private static byte[] stripLeadingZeros(byte[] bytes) {
        int i = 0;
        while (i < bytes.length && bytes[i] == 0) {
            i++;
        }
        return Arrays.copyOfRange(bytes, i, bytes.length);
    }
}
