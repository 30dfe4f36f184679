/*
 * Fixed-size 32-byte hash value, built from raw bytes or from 64 hex characters, compared and
 * hashed by content, and printed as lowercase hex. The byte-array constructor keeps the caller's
 * array itself, and getBytes hands that same array out, so writing into either one changes this
 * Hash. copy makes an independent one.
 */
package com.alipay.mychain.gl.common.model;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Hash {

    public static final int LENGTH = 32;

    public static final int HEX_LENGTH = LENGTH * 2;

    private final byte[] bytes;

    /**
     * A null array throws NullPointerException on the length check; any length other than 32 is
     * rejected.
     */
    public Hash(byte[] bytes) {
        if (bytes.length != LENGTH) {
            throw new IllegalArgumentException("hash length must be " + LENGTH);
        }
        this.bytes = bytes;
    }

    public Hash(String hex) {
        if (hex == null || hex.length() != HEX_LENGTH) {
            throw new IllegalArgumentException("hex length must be " + HEX_LENGTH);
        }
        byte[] bs;
        try {
            bs = Hex.decodeHex(hex.toCharArray());
        } catch (DecoderException e) {
            // Invalid hex digits are rejected.
            throw new IllegalArgumentException("invalid hex string", e);
        }
        this.bytes = bs;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public Hash copy() {
        byte[] value = new byte[LENGTH];
        System.arraycopy(bytes, 0, value, 0, value.length);
        return new Hash(value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Hash))
            return false;

        Hash hash = (Hash)o;
        // EqualsBuilder compares the two arrays element by element, so distinct arrays with the
        // same bytes are equal, which matches the content-based hashCode.
        return new EqualsBuilder().append(bytes, hash.bytes).isEquals();

    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(bytes).toHashCode();
    }

    @Override
    public String toString() {
        return Hex.encodeHexString(bytes);
    }

    public static final Hash EMPTY_HASH = new Hash(new byte[LENGTH]);
}
