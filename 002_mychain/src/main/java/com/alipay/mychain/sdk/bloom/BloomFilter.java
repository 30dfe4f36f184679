package com.alipay.mychain.sdk.bloom;

import com.alipay.mychain.sdk.crypto.hash.HashFactory;

import java.util.BitSet;

/**
 * A 2048-bit bloom filter over log addresses and topics. Each added element sets three bits, taken
 * from the first six bytes of its SHA-256 digest as three 11-bit indexes.
 */
public class BloomFilter {

    private static final int BITS = 2048;

    private BitSet bitSet = new BitSet(BITS);

    public void add(byte[] element) {
        byte[] digest = HashFactory.getHash().hash(element);
        for (int i = 0; i < 6; i += 2) {
            // Two bytes make 16 bits and masking with 2047 keeps the low 11. Example: 0xAB, 0xCD
            // give 0xABCD & 0x7FF = 973. BITS must stay a power of two for this mask.
            bitSet.set((((digest[i] & 0xFF) << 8) | (digest[i + 1] & 0xFF)) & (BITS - 1));
        }
    }

    public BitSet getBitSet() {
        return bitSet;
    }

    public void setBitset(BitSet bitSet) {
        this.bitSet = bitSet;
    }

    /**
     * The filter's size in bytes.
     */
    public int size() {
        // This is 256 bytes; BitSet.size() would count bits and may differ.
        return BITS / 8;
    }
}
