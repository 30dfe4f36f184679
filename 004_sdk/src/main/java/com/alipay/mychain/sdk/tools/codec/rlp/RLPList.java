package com.alipay.mychain.sdk.tools.codec.rlp;

import java.util.ArrayList;

/**
 * A decoded RLP list; its data is the list's own full encoding, header included.
 */
public class RLPList extends ArrayList<RLPElement> implements RLPElement {

    private static final long serialVersionUID = 1L;

    /**
     * Held as given and returned as is. Adding or removing elements of this list leaves it
     * unchanged.
     */
    private final byte[] rlpData;

    public RLPList(byte[] rlpData) {
        this.rlpData = rlpData;
    }

    @Override
    public byte[] getRLPData() {
        return rlpData;
    }
}
