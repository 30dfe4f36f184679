package com.alipay.mychain.sdk.domain.consensus.pbft;

import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.rlp.Rlp;

/**
 * What the PBFT nodes sign for a block: view, sequence (block number) and block hash.
 */
public class PbftSignatureInfo {

    private final long view;

    private final long sequence;

    private final Hash blockHash;

    public PbftSignatureInfo(long view, long sequence, Hash blockHash) {
        this.view = view;
        this.sequence = sequence;
        this.blockHash = blockHash;
    }

    /**
     * RLP [view, sequence, blockHash].
     */
    public static byte[] encode(PbftSignatureInfo info) {
        // View, sequence, hash is the byte order of the encoding; changing it changes every
        // encoded value. A null blockHash throws NullPointerException.
        return Rlp.encodeList(Rlp.encodeLong(info.view), Rlp.encodeLong(info.sequence),
            Rlp.encodeElement(info.blockHash.getValue()));
    }
}
