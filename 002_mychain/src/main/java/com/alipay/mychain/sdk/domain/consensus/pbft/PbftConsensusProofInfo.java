package com.alipay.mychain.sdk.domain.consensus.pbft;

import java.util.List;

/**
 * A PBFT consensus proof: the signed info and the nodes' signatures of its digest.
 */
public class PbftConsensusProofInfo {

    private final PbftSignatureInfo signatureInfo;

    private final List<byte[]> signatures;

    public PbftConsensusProofInfo(PbftSignatureInfo signatureInfo, List<byte[]> signatures) {
        this.signatureInfo = signatureInfo;
        // Both values are kept as passed; the signature list is shared with the caller, not
        // copied.
        this.signatures = signatures;
    }

    public PbftSignatureInfo getSignatureInfo() {
        return signatureInfo;
    }

    public List<byte[]> getSignatures() {
        return signatures;
    }
}
