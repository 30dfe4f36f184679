/*
 * Holds an encrypted notary payload that also carries a hash of the original content, next to the
 * fields kept by NotaryPayloadDO. extSignEncoded writes hash, nonce and ciphertext as the signed
 * extension bytes, verify bounds all three arrays before deferring to the base checks, and
 * toString formats the hash through Hash. Unlike EncryptContentOnlyNotaryPayloadDO, this class
 * offers no decryption method. The constructors differ only in how many base fields they forward
 * and store the three arrays as passed.
 */
package com.alipay.mychain.gl.common.model.entity;

import com.alipay.mychain.gl.common.codec.CommonCodecUtils;
import com.alipay.mychain.gl.common.codec.VarEncoding;
import com.alipay.mychain.gl.common.model.Hash;
import com.alipay.mychain.gl.common.model.VerifyResult;
import com.alipay.mychain.gl.common.util.StringUtils;

import java.io.ByteArrayOutputStream;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 加密存证 Payload 参数
 *
 */
public class EncryptNotaryPayloadDO extends NotaryPayloadDO {

    /**
     * 存证原文的加密密文
     */
    private final byte[] encryptContent;

    /**
     * 存证原文的哈希
     */
    private final byte[] contentHash;

    /**
     * 随机因子
     */
    private final byte[] nonce;



    /**
     * Arguments come in the order hash, ciphertext, nonce; because all three are byte[], mixing
     * them up still compiles and only shows at verify or signing.
     */
    public EncryptNotaryPayloadDO(byte[] contentHash, byte[] encryptContent, byte[] nonce) {
        super();
        this.contentHash = contentHash;
        this.encryptContent = encryptContent;
        this.nonce = nonce;
    }

    public EncryptNotaryPayloadDO(int category, NotaryReference[] references, byte[] contentHash,
                                   byte[] encryptContent, byte[] nonce) {
        super(category, references);
        this.contentHash = contentHash;
        this.encryptContent = encryptContent;
        this.nonce = nonce;
    }

    public EncryptNotaryPayloadDO(long timestamp, int category, NotaryReference[] references, byte[] contentHash,
                                   byte[] encryptContent, byte[] nonce) {
        super(timestamp, category, references);
        this.contentHash = contentHash;
        this.encryptContent = encryptContent;
        this.nonce = nonce;
    }

    public EncryptNotaryPayloadDO(long timestamp, int category, NotaryReference[] references,
                                   byte committerPubKeySpec, byte[] committerPubKey,
                                   byte[] contentHash, byte[] encryptContent, byte[] nonce) {
        super(timestamp, category, references, committerPubKeySpec, committerPubKey);
        this.contentHash = contentHash;
        this.encryptContent = encryptContent;
        this.nonce = nonce;
    }

    public EncryptNotaryPayloadDO(long timestamp, int category, NotaryReference[] references,
                                   byte committerPubKeySpec, byte[] committerPubKey, byte committerSignSpec,
                                   byte[] committerSignature, byte[] contentHash,
                                   byte[] encryptContent, byte[] nonce) {
        super(timestamp, category, references, committerPubKeySpec, committerPubKey,
                committerSignSpec, committerSignature);
        this.contentHash = contentHash;
        this.encryptContent = encryptContent;
        this.nonce = nonce;
    }

    /**
     * 扩展域签名串
     *
     * @return 签名串字节
     */
    @Override
    protected byte[] extSignEncoded() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The hash is written with CommonCodecUtils.writeBytes while the other two use
        // VarEncoding.encodeByteArray; switching either writer changes the signed bytes.
        CommonCodecUtils.writeBytes(bos, getContentHash());
        // After the hash, nonce precedes ciphertext, the same order
        // EncryptContentOnlyNotaryPayloadDO uses.
        VarEncoding.encodeByteArray(bos, getNonce());
        VarEncoding.encodeByteArray(bos, getEncryptContent());
        return bos.toByteArray();
    }

    /**
     * 对交易本身的格式校验工作
     *
     * @return 校验是否通过
     */
    @Override
    public VerifyResult verify() {

        // The three checks run in the order ciphertext, nonce, hash, and the first failure is
        // returned; each limit is inclusive, so 524288 ciphertext bytes pass and 524289 fail.
        if (encryptContent.length > 524288) {
            return VerifyResult
                    .notPass(String.format("encrypt content size too large, limit %d bytes",
                            524288),
                            String.format("密文过大,限制:%d 字节",
                                    524288));
        }

        if (nonce.length > 16) {
            return VerifyResult.notPass(String.format("nonce size too large, limit %d bytes",
                    16) , String.format("nonce值过大,限制:%d 字节",
                    16));
        }

        // Only an upper bound of 32 bytes is checked, so a 32-byte hash passes, a 33-byte one
        // fails, and a shorter or empty hash is not rejected here.
        if (contentHash.length > 32) {
            return VerifyResult.notPass(String.format("hash size too large, limit %d bytes",
                    32) , String.format("Hash值过大,限制:%d 字节",
                    32));
        }

        // Base checks run only once all three size limits hold.
        return super.verify();
    }

    public byte[] getEncryptContent() {
        return encryptContent;
    }

    public byte[] getContentHash() {
        return contentHash;
    }

    public byte[] getNonce() {
        return nonce;
    }

    @Override
    public String toString() {
        // The hash is wrapped in Hash and shown through its toString, while the other byte fields
        // use toHexStringByLimit with limit 10.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("contentHash", new Hash(contentHash).toString())
                .append("encryptContent", StringUtils.toHexStringByLimit(encryptContent, 10))
                .append("nonce", StringUtils.toHexStringByLimit(nonce, 10))
                .append("timestamp", timestamp)
                .append("category", category)
                .append("referenceCount", referenceCount)
                .append("references", references)
                .append("committerPubKeySpec", committerPubKeySpec)
                .append("committerPubKey", StringUtils.toHexStringByLimit(committerPubKey, 10))
                .append("committerSignSpec", committerSignSpec)
                .append("committerSign", StringUtils.toHexStringByLimit(committerSignature, 10))
                .toString();
    }
}
