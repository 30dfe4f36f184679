package com.alipay.mychain.sdk.rlp;

import java.util.ArrayList;

/**
 * A decoded RLP list. Its own data is its full encoding, header included.
 */
public class RlpList extends ArrayList<RlpElement> implements RlpElement {

    private static final long serialVersionUID = 1L;

    private final byte[] rlpData;

    /**
     * The decoder passes the list's full encoding. decode2's top wrapper holds the whole input
     * instead. Children are added afterwards.
     */
    public RlpList(byte[] rlpData) {
        this.rlpData = rlpData;
    }

    @Override
    public byte[] getRlpData() {
        return rlpData;
    }
}
