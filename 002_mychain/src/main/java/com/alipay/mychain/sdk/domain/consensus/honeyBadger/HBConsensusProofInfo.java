package com.alipay.mychain.sdk.domain.consensus.honeyBadger;

import java.util.List;

/**
 * A HoneyBadger consensus proof: the signed info and the nodes' signatures of its digest.
 */
public class HBConsensusProofInfo {

    private final HBSignatureInfo hbSignatureInfo;

    /**
     * One signature per signing node; the list passed in is kept and returned as is, not copied.
     */
    private final List<byte[]> signature;

    public HBConsensusProofInfo(HBSignatureInfo hbSignatureInfo, List<byte[]> signature) {
        this.hbSignatureInfo = hbSignatureInfo;
        // No null checks here, so either field may be null.
        this.signature = signature;
    }

    public HBSignatureInfo getHbSignatureInfo() {
        return hbSignatureInfo;
    }

    public List<byte[]> getSignature() {
        return signature;
    }
}
