/*
 * Holds an encrypted notary payload, the ciphertext and the nonce used with it, alongside the
 * fields kept by NotaryPayloadDO. A caller recovers the plaintext with getPlainContent by passing
 * the key, which is never stored on the object. extSignEncoded contributes nonce then ciphertext
 * to the signed bytes, and verify bounds both arrays before running the base checks. Constructors
 * differ only in how many base fields they forward.
 */
package com.alipay.mychain.gl.common.model.entity;

import com.alipay.mychain.gl.common.codec.VarEncoding;
import com.alipay.mychain.gl.common.crypto.EncryptException;
import com.alipay.mychain.gl.common.crypto.EncryptTool;
import com.alipay.mychain.gl.common.model.VerifyResult;
import com.alipay.mychain.gl.common.util.StringUtils;

import java.io.ByteArrayOutputStream;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 加密的存证 Payload 参数，只包含原文内容
 *
 */
public class EncryptContentOnlyNotaryPayloadDO extends NotaryPayloadDO {

    /**
     * 存证原文的加密密文
     */
    private final byte[] encryptContent;

    /**
     * 随机因子
     */
    private final byte[] nonce;


    public EncryptContentOnlyNotaryPayloadDO(byte[] encryptContent, byte[] nonce) {
        super();
        this.encryptContent = encryptContent;
        this.nonce = nonce;
    }

    public EncryptContentOnlyNotaryPayloadDO(int category, NotaryReference[] references,
                                             byte[] encryptContent, byte[] nonce) {
        super(category, references);
        this.encryptContent = encryptContent;
        this.nonce = nonce;
    }

    public EncryptContentOnlyNotaryPayloadDO(long timestamp, int category, NotaryReference[] references,
                                             byte[] encryptContent, byte[] nonce) {
        super(timestamp, category, references);
        this.encryptContent = encryptContent;
        this.nonce = nonce;
    }

    public EncryptContentOnlyNotaryPayloadDO(long timestamp, int category, NotaryReference[] references,
                                             byte committerPubKeySpec, byte[] committerPubKey, byte[] encryptContent, byte[] nonce) {
        super(timestamp, category, references, committerPubKeySpec, committerPubKey);
        this.encryptContent = encryptContent;
        this.nonce = nonce;
    }

    public EncryptContentOnlyNotaryPayloadDO(long timestamp, int category, NotaryReference[] references,
                                             byte committerPubKeySpec, byte[] committerPubKey, byte committerSignSpec,
                                               byte[] committerSignature, byte[] encryptContent, byte[] nonce) {
        super(timestamp, category, references, committerPubKeySpec, committerPubKey,
                committerSignSpec, committerSignature);
        this.encryptContent = encryptContent;
        this.nonce = nonce;
    }



    /**
     * 用密钥解密出原文
     *
     * @param key 外部密钥
     * @return 解密出原文
     */
    public byte[] getPlainContent(byte[] key) {
        try {
            // Decryption combines the external key with the stored nonce and ciphertext; the
            // checked EncryptException from EncryptTool is rethrown as an unchecked
            // RuntimeException that keeps the original as its cause, so callers need not declare
            // it.
            return EncryptTool.decrypt(key, nonce, encryptContent);
        } catch (EncryptException e) {
            throw new RuntimeException("decrypt data fail" , e);
        }
    }

     /**
     * 扩展域签名串
     *
     * @return 签名串字节
     */
    @Override
    protected byte[] extSignEncoded() {
        // The nonce is written before the ciphertext, each length-encoded by VarEncoding; swapping
        // them changes the signed bytes.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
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

        // Checks run on ciphertext size first, then nonce size, and the first failure is returned;
        // limits are inclusive, so 524288 ciphertext bytes and a 16-byte nonce pass while 524289
        // or 17 fail.
        if (encryptContent.length > 524288) {
            return VerifyResult
                    .notPass(String.format("encrypt content size too large, limit %d bytes",
                                    524288),
                            String.format("密文过大,限制:%d 字节",
                                    524288));
        }

        // Only an upper bound is enforced, so an empty nonce passes this check.
        if (nonce.length > 16) {
            return VerifyResult.notPass(String.format("nonce size too large, limit %d bytes",
                    16) , String.format("nonce值过大,限制:%d 字节",
                    16));
        }

        // Base checks run only once both size limits hold.
        return super.verify();
    }

    public byte[] getEncryptContent() {
        return encryptContent;
    }

    public byte[] getNonce() {
        return nonce;
    }

    @Override
    public String toString() {
        // Ciphertext and nonce are shown through toHexStringByLimit with limit 10; the key passed
        // to getPlainContent is not a field and so never appears here.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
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
