/*
 * Verifies a PBFT consensus proof. The proof's signature info is encoded and the encoding is
 * hashed with SHA-256. The digest goes, with the proof's signature list and the public-key set, to
 * the inherited verifyConsensusProof, whose boolean is returned unchanged.
 */
package com.alipay.mychain.sdk.domain.consensus.pbft;

import com.alipay.mychain.sdk.crypto.PublicKey;
import com.alipay.mychain.sdk.crypto.hash.HashFactory;
import com.alipay.mychain.sdk.tools.hash.HashTypeEnum;
import com.alipay.mychain.sdk.crypto.hash.IHash;
import com.alipay.mychain.sdk.domain.consensus.Consensus;

import java.util.List;
import java.util.Set;

/**
 * PBFT打包calcDigest和签名验证
 *
 */
public class Pbft extends Consensus {
    
    /**
     * 校验PBFT共识签名, 签名验证流程: 1. 对原始签名数据进行rlp编码 2. 对rlp编码结果进行HASH 3. 对签名结果进行校验
     *
     * @param proofInfo  共识证明
     * @param publicKeys 公钥表
     * @return 校验成功
     * @see #verifyConsensusProof(List, byte[], Set)
     */
    public static boolean verifyPbftConsensusProof(Set<PublicKey> publicKeys, PbftConsensusProofInfo proofInfo) {
        // 1. 签名数据
        List<byte[]> signatures = proofInfo.getSignatures();
        
        // 2. 拼装原始数据
        byte[] tmpBytes = PbftSignatureInfo.encode(proofInfo.getSignatureInfo());
        // 3. 计算摘要
        IHash iHash = HashFactory.getHash(HashTypeEnum.SHA256);
        // The signatures are checked against this digest, so it has to come from the same encoding
        // and the same hash the signers used.
        byte[] digest = iHash.hash(tmpBytes);
        
        // 4. 调用签名验证方法
        return verifyConsensusProof(signatures, digest, publicKeys);
    }
    
}
