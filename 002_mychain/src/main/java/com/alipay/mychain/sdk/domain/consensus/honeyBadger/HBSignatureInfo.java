package com.alipay.mychain.sdk.domain.consensus.honeyBadger;

import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.rlp.Rlp;

/**
 * What the HoneyBadger nodes sign for a block: epoch and block hash.
 */
public class HBSignatureInfo {

    private final long epoch;

    private final Hash blockHash;

    public HBSignatureInfo(long epoch, Hash blockHash) {
        this.epoch = epoch;
        this.blockHash = blockHash;
    }

    /**
     * RLP [epoch, blockHash].
     */
    public static byte[] encode(HBSignatureInfo info) {
        // Field order is part of the encoding: swapping epoch and hash gives different bytes. A
        // null blockHash throws NullPointerException here.
        return Rlp.encodeList(Rlp.encodeLong(info.epoch), Rlp.encodeElement(info.blockHash.getValue()));
    }
}
