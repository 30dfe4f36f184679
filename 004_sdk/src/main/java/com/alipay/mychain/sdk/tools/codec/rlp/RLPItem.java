package com.alipay.mychain.sdk.tools.codec.rlp;

/**
 * A decoded RLP string; its data is the payload without header, empty (not null) for an empty
 * string.
 */
public class RLPItem implements RLPElement {

    private static final long serialVersionUID = 1L;

    /**
     * Held as given and returned as is. The array is not copied.
     */
    private final byte[] rlpData;

    public RLPItem(byte[] rlpData) {
        this.rlpData = rlpData;
    }

    @Override
    public byte[] getRLPData() {
        return rlpData;
    }
}
