package com.alipay.mychain.sdk.type;

import com.alipay.mychain.sdk.utils.ByteUtils;

import java.util.Arrays;

/**
 * A byte array of one fixed length; building one from a different length throws
 * IllegalArgumentException. Two values are equal when they are of the same class and hold the
 * same bytes.
 */
public abstract class BaseFixedSizeByteArray {

    private final byte[] data;

    protected BaseFixedSizeByteArray(byte[] data, int size) {
        // Every instance therefore holds exactly size bytes; a null or mis-sized array throws
        // here.
        if (data == null || data.length != size) {
            throw new IllegalArgumentException("expected " + size + " bytes, got "
                                               + (data == null ? "null" : data.length));
        }
        // The array is kept as passed and getData returns that same array. Writing to it
        // afterwards changes this value and its hash.
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Lower-case hex of the bytes, without prefix.
     */
    public String hexStrValue() {
        return ByteUtils.toHexString(data);
    }

    @Override
    public boolean equals(Object o) {
        // Requiring the same class keeps a Fixed20ByteArray from ever equalling a
        // Fixed32ByteArray, or a subclass from equalling its parent.
        return this == o || (o != null && getClass() == o.getClass()
                             && Arrays.equals(data, ((BaseFixedSizeByteArray) o).data));
    }

    @Override
    public int hashCode() {
        // Uses the bytes only, so equal values always hash alike. Values of different classes with
        // the same bytes share a hash but are not equal.
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return hexStrValue();
    }

    /**
     * 20 bytes, e.g. a group id; the default group is all zeros.
     */
    public static class Fixed20ByteArray extends BaseFixedSizeByteArray {

        public Fixed20ByteArray(byte[] data) {
            super(data, 20);
        }

        public static Fixed20ByteArray defaultValue() {
            // A fresh zero-filled array on every call, so callers never share one instance.
            return new Fixed20ByteArray(new byte[20]);
        }

        public static Fixed20ByteArray valueOf(byte[] data) {
            return new Fixed20ByteArray(data);
        }
    }

    /**
     * 32 bytes, e.g. an account identity or a hash.
     */
    public static class Fixed32ByteArray extends BaseFixedSizeByteArray {

        public Fixed32ByteArray(byte[] data) {
            super(data, 32);
        }

        public static Fixed32ByteArray valueOf(byte[] data) {
            return new Fixed32ByteArray(data);
        }

        /**
         * From 64 hex digits, with or without a 0x prefix.
         */
        public static Fixed32ByteArray valueOf(String hex) {
            // The hex must decode to exactly 32 bytes, or the constructor throws. 63 digits get a
            // leading 0 and are accepted.
            return new Fixed32ByteArray(ByteUtils.hexStringToBytes(hex));
        }

        public byte[] getValue() {
            return getData();
        }
    }
}
