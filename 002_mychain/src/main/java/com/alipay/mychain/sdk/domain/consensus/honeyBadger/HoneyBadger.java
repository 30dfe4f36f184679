/*
 * Verifies a HoneyBadger consensus proof. The proof's signature info is encoded and the encoding
 * is hashed with SHA-256. That digest goes, with the proof's signature and the public-key set, to
 * the inherited verifyConsensusProof. calcDigest builds a digest of the same encoding.
 */
package com.alipay.mychain.sdk.domain.consensus.honeyBadger;

import com.alipay.mychain.sdk.crypto.PublicKey;
import com.alipay.mychain.sdk.crypto.hash.HashFactory;
import com.alipay.mychain.sdk.tools.hash.HashTypeEnum;
import com.alipay.mychain.sdk.crypto.hash.IHash;
import com.alipay.mychain.sdk.domain.consensus.Consensus;

import java.util.Set;

/**
 * HoneyBadger打包calcDigest和签名验证
 *
 */
public class HoneyBadger extends Consensus {
    
    /**
     * Uses the factory's default hash rather than the explicit SHA-256 in verifyHBConsensusProof,
     * so its digest equals the verification digest only when that default is SHA-256.
     */
    static byte[] calcDigest(HBSignatureInfo signatureInfo) {
        // 拼装原始数据
        byte[] tmpBytes = HBSignatureInfo.encode(signatureInfo);
        // 计算摘要
        return HashFactory.getHash().hash(tmpBytes);
    }
    
    /**
     * 校验 honeyBadger 的共识证明字段
     *
     * @param proof 共识证明字段
     * @return boolean
     * @see #verifyConsensusProof(java.util.List, byte[], Set)
     */
    public static boolean verifyHBConsensusProof(Set<PublicKey> publicKeys, HBConsensusProofInfo proof) {
        // 1. 拼装原始数据
        byte[] tmpBytes = HBSignatureInfo.encode(proof.getHbSignatureInfo());
        
        // 2. 计算摘要
        IHash iHash = HashFactory.getHash(HashTypeEnum.SHA256);
        byte[] digest = iHash.hash(tmpBytes);
        
        // 3. 调用签名验证方法
        return verifyConsensusProof(proof.getSignature(), digest, publicKeys);
    }
}
