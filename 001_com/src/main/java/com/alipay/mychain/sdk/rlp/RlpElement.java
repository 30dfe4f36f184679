package com.alipay.mychain.sdk.rlp;

import java.io.Serializable;

/**
 * One decoded RLP element: an {@link RlpItem} or a nested {@link RlpList}.
 */
public interface RlpElement extends Serializable {

    /**
     * For an item, its payload without header (never null; empty for an empty item). For a list,
     * the list's own full encoding, header included, so it can be decoded again.
     */
    byte[] getRlpData();
}
