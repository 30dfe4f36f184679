package com.alipay.mychain.sdk.domain.consensus;

import com.alipay.mychain.sdk.crypto.PublicKey;
import com.alipay.mychain.zoro.crypto.ecdsa.ECSignUtils;
import com.alipay.mychain.zoro.crypto.ecdsa.NumericUtils;
import com.alipay.mychain.zoro.crypto.ecdsa.SignatureData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks a consensus proof: recoverable ECDSA signatures (r || s || v, 65 bytes) of a digest by
 * the nodes of a key set (public keys as X || Y, 64 bytes).
 */
public class Consensus {

    /**
     * True when the signatures come from at least a quorum of distinct keys of the set: of N keys
     * at most f = (N - 1) / 3 may be faulty, so N - f must have signed. A signature that does not
     * recover to a key of the set counts for nothing.
     */
    protected static boolean verifyConsensusProof(List<byte[]> signatures, byte[] digest, Set<PublicKey> publicKeys) {
        if (signatures == null || publicKeys == null || publicKeys.isEmpty()) {
            return false;
        }
        // Example: N = 4 gives f = 1 and quorum 3; N = 7 gives f = 2 and quorum 5; N = 1 needs its
        // one key.
        int quorum = publicKeys.size() - (publicKeys.size() - 1) / 3;
        // A set, so repeated signatures by one key count only once.
        Set<PublicKey> signers = new HashSet<PublicKey>();
        for (byte[] signature : signatures) {
            PublicKey signer;
            try {
                // Padding to 64 bytes puts back leading zeros that the BigInteger dropped,
                // restoring the X || Y form of the set's keys.
                signer = new PublicKey(NumericUtils.toBytesPadded(
                    ECSignUtils.signedMessageToKey(digest, SignatureData.decode(signature)), 64));
            } catch (Exception e) {
                // A malformed or unrecoverable signature, or a null digest, is skipped rather than
                // failing the whole check.
                continue;
            }
            if (publicKeys.contains(signer)) {
                signers.add(signer);
            }
        }
        return signers.size() >= quorum;
    }
}
