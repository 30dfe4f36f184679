/*
 * Wraps one decoded RLP string's payload and swaps a null for an empty array, so getRlpData never
 * returns null.
 */
package com.alipay.mychain.sdk.rlp;

/**
 * A decoded RLP string.
 */
public class RlpItem implements RlpElement {

    private static final long serialVersionUID = 1L;

    private final byte[] rlpData;

    public RlpItem(byte[] rlpData) {
        this.rlpData = rlpData == null ? new byte[0] : rlpData;
    }

    @Override
    public byte[] getRlpData() {
        return rlpData;
    }
}
