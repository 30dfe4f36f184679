/*
 * Builds signed consensus proofs for a fixed set of four node keys and checks that the PBFT and
 * HoneyBadger verifiers accept three valid signers and refuse proofs that fall short. Signatures
 * are made here over the hash of each info's encoding, in a 65-byte r, s, v layout. The verifiers
 * check them against the set of the four nodes' public keys.
 */
package com.alipay.mychain.sdk.domain.consensus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.mychain.sdk.crypto.PublicKey;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.crypto.hash.HashFactory;
import com.alipay.mychain.sdk.domain.consensus.honeyBadger.HBConsensusProofInfo;
import com.alipay.mychain.sdk.domain.consensus.honeyBadger.HBSignatureInfo;
import com.alipay.mychain.sdk.domain.consensus.honeyBadger.HoneyBadger;
import com.alipay.mychain.sdk.domain.consensus.pbft.Pbft;
import com.alipay.mychain.sdk.domain.consensus.pbft.PbftConsensusProofInfo;
import com.alipay.mychain.sdk.domain.consensus.pbft.PbftSignatureInfo;
import com.alipay.mychain.zoro.crypto.ecdsa.ECKeyPair;
import com.alipay.mychain.zoro.crypto.ecdsa.ECSignUtils;
import com.alipay.mychain.zoro.crypto.ecdsa.NumericUtils;
import com.alipay.mychain.zoro.crypto.ecdsa.SignatureData;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class ConsensusProofTest {

    /**
     * The four consensus members; with four, the tests expect three signatures to make the quorum.
     */
    private static final ECKeyPair[] NODES = new ECKeyPair[4];

    /**
     * A key pair left out of keySet, so its signature must never count toward the quorum.
     */
    private static final ECKeyPair OUTSIDER = new ECKeyPair(BigInteger.valueOf(99991));

    static {
        for (int i = 0; i < NODES.length; i++) {
            // Fixed private keys make the key pairs repeatable from run to run; each is a distinct
            // multiple of 1000003.
            NODES[i] = new ECKeyPair(BigInteger.valueOf(1000003L * (i + 1)));
        }
    }

    private static Set<PublicKey> keySet() {
        Set<PublicKey> keys = new HashSet<PublicKey>();
        for (ECKeyPair node : NODES) {
            // Padded to 64 bytes so every key has the same fixed width, even when its BigInteger
            // form is shorter.
            keys.add(new PublicKey(NumericUtils.toBytesPadded(node.getPublicKey(), 64)));
        }
        return keys;
    }

    private static List<byte[]> sign(byte[] encoded, ECKeyPair... signers) {
        // Each signer signs the digest of the encoded info, not the raw encoding.
        byte[] digest = HashFactory.getHash().hash(encoded);
        List<byte[]> signatures = new ArrayList<byte[]>();
        for (ECKeyPair signer : signers) {
            SignatureData s = ECSignUtils.signMessage(digest, signer);
            // copyOf puts r in bytes 0 to 31 and zero-fills up to 65; then s goes into bytes 32 to
            // 63 and v into the last byte.
            byte[] sig = Arrays.copyOf(s.getR(), 65);
            System.arraycopy(s.getS(), 0, sig, 32, 32);
            sig[64] = s.getV();
            signatures.add(sig);
        }
        return signatures;
    }

    /**
     * 3 of 4 nodes make the quorum; two, the same node twice, an outsider or another block do not.
     */
    @Test
    public void pbftProofNeedsQuorumOfTheKeySet() {
        PbftSignatureInfo info = new PbftSignatureInfo(2, 17, new Hash(new byte[32]));
        byte[] encoded = PbftSignatureInfo.encode(info);
        Set<PublicKey> keys = keySet();

        assertTrue(Pbft.verifyPbftConsensusProof(keys,
            new PbftConsensusProofInfo(info, sign(encoded, NODES[0], NODES[2], NODES[3]))));
        assertFalse(Pbft.verifyPbftConsensusProof(keys,
            new PbftConsensusProofInfo(info, sign(encoded, NODES[0], NODES[2]))));
        // The same node signing twice gives three signatures but only two distinct signers, which
        // must fall short.
        assertFalse(Pbft.verifyPbftConsensusProof(keys,
            new PbftConsensusProofInfo(info, sign(encoded, NODES[0], NODES[2], NODES[2]))));
        assertFalse(Pbft.verifyPbftConsensusProof(keys,
            new PbftConsensusProofInfo(info, sign(encoded, NODES[0], NODES[2], OUTSIDER))));
        // The same fields with 18 in place of 17 encode differently, so three real signatures over
        // it must not verify against info.
        byte[] otherBlock = PbftSignatureInfo.encode(new PbftSignatureInfo(2, 18, new Hash(new byte[32])));
        assertFalse(Pbft.verifyPbftConsensusProof(keys,
            new PbftConsensusProofInfo(info, sign(otherBlock, NODES[0], NODES[1], NODES[2]))));
    }

    @Test
    public void honeyBadgerProofNeedsQuorumOfTheKeySet() {
        HBSignatureInfo info = new HBSignatureInfo(5, new Hash(new byte[32]));
        byte[] encoded = HBSignatureInfo.encode(info);
        Set<PublicKey> keys = keySet();

        assertTrue(HoneyBadger.verifyHBConsensusProof(keys,
            new HBConsensusProofInfo(info, sign(encoded, NODES[1], NODES[2], NODES[3]))));
        // One outsider among three signers leaves two valid signers, below the quorum.
        assertFalse(HoneyBadger.verifyHBConsensusProof(keys,
            new HBConsensusProofInfo(info, sign(encoded, NODES[1], OUTSIDER, NODES[3]))));
    }
}
