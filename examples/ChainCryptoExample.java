/*
 * Shows two client-side checks. The first derives a logic key from a new master key and a label,
 * seals a short message with it, and wraps the key for a recipient's public key, so the recipient
 * can unwrap it and read the message. The second makes four ECDSA node keys, has three of them
 * sign the hash of one PBFT signature info, and verifies the proof against all four public keys
 * twice: once with three signatures and once with only the first two.
 */
import com.alipay.mychain.sdk.crypto.PublicKey;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.crypto.hash.HashFactory;
import com.alipay.mychain.sdk.crypto.schema.DataAuthCtrl;
import com.alipay.mychain.sdk.domain.consensus.pbft.Pbft;
import com.alipay.mychain.sdk.domain.consensus.pbft.PbftConsensusProofInfo;
import com.alipay.mychain.sdk.domain.consensus.pbft.PbftSignatureInfo;
import com.alipay.mychain.zoro.crypto.ecdsa.ECKeyPair;
import com.alipay.mychain.zoro.crypto.ecdsa.ECSignUtils;
import com.alipay.mychain.zoro.crypto.ecdsa.NumericUtils;
import com.alipay.mychain.zoro.crypto.ecdsa.SignatureData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The 001/002 client's data authorisation (a logic key wrapped for a recipient's SM2 key, data
 * under SM4-GCM) and a PBFT consensus proof checked against the nodes' key set.
 */
public class ChainCryptoExample {

    public static void main(String[] args) throws Exception {
        byte[] logicKey = DataAuthCtrl.deriveLogicKey(DataAuthCtrl.generateMasterKey(),
            "orders/2026".getBytes(StandardCharsets.UTF_8));
        // The data is encrypted under the logic key; the logic key itself is never sent, only its
        // wrapped form.
        byte[] sealed = DataAuthCtrl.encryptData(logicKey, "ten bytes!".getBytes(StandardCharsets.UTF_8));
        byte[] recipientKey = DataAuthCtrl.generatePrivateKey();
        // The recipient's public key is derived from its private key, and only the holder of that
        // private key can unwrap the logic key on the next line.
        byte[] wrapped = DataAuthCtrl.encryptLogicKey(DataAuthCtrl.generatePubKeyFromPrivateKey(recipientKey), logicKey);
        byte[] unwrapped = DataAuthCtrl.decryptLogicKey(recipientKey, wrapped);
        System.out.println("data " + sealed.length + " bytes sealed, logic key wrapped in " + wrapped.length
            + " bytes; recipient reads: " + new String(DataAuthCtrl.decryptData(unwrapped, sealed), StandardCharsets.UTF_8));

        List<ECKeyPair> nodes = new ArrayList<ECKeyPair>();
        Set<PublicKey> keySet = new HashSet<PublicKey>();
        for (int i = 0; i < 4; i++) {
            ECKeyPair node = new ECKeyPair();
            nodes.add(node);
            // Each node's public key is padded to 64 bytes before it joins the key set, so it
            // matches the form the verifier compares against.
            keySet.add(new PublicKey(NumericUtils.toBytesPadded(node.getPublicKey(), 64)));
        }
        PbftSignatureInfo info = new PbftSignatureInfo(1, 42, new Hash(HashFactory.getHash().hash(new byte[] {42})));
        // The nodes sign the hash of the encoded signature info, not the info itself.
        byte[] digest = HashFactory.getHash().hash(PbftSignatureInfo.encode(info));
        List<byte[]> signatures = new ArrayList<byte[]>();
        for (ECKeyPair node : nodes.subList(0, 3)) {
            SignatureData s = ECSignUtils.signMessage(digest, node);
            // Each signature is laid out as 65 bytes: r in bytes 0 to 31, s in bytes 32 to 63, and
            // v as byte 64. copyOf copies r and fills the rest with zeros before s and v are
            // written over it.
            byte[] signature = Arrays.copyOf(s.getR(), 65);
            System.arraycopy(s.getS(), 0, signature, 32, 32);
            signature[64] = s.getV();
            signatures.add(signature);
        }
        System.out.println("PBFT proof signed by 3 of 4 nodes: " + Pbft.verifyPbftConsensusProof(keySet,
            new PbftConsensusProofInfo(info, signatures)));
        // This call differs from the one above only in the number of signatures, two of the four
        // keys instead of three.
        System.out.println("by 2 of 4 nodes: " + Pbft.verifyPbftConsensusProof(keySet,
            new PbftConsensusProofInfo(info, signatures.subList(0, 2))));
    }
}
