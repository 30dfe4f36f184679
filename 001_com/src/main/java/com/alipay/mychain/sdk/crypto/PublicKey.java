/*
 * Wraps raw public-key bytes with equality based on content, so two keys with the same bytes match
 * as map keys or set members.
 */
package com.alipay.mychain.sdk.crypto;

import com.alipay.mychain.sdk.utils.ByteUtils;

import java.util.Arrays;

/**
 * A public key as raw bytes; two keys are equal when their bytes are.
 */
public class PublicKey {

    private final byte[] value;

    public PublicKey(byte[] value) {
        // The array is stored as given and is not copied. Changing it later changes equals and
        // hashCode, including for a key already placed in a hash map.
        this.value = value;
    }

    public PublicKey(String hex) {
        this(ByteUtils.hexStringToBytes(hex));
    }

    public byte[] getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof PublicKey && Arrays.equals(value, ((PublicKey) o).value));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        return ByteUtils.toHexString(value);
    }
}
