/*
 * Notary payload that also carries a content hash, ciphertext, nonce and wrapped key, and bounds
 * the sizes of three of them before the inherited checks run.
 */
package com.alipay.mychain.gl.common.model.entity;

import com.alipay.mychain.gl.common.model.VerifyResult;

public abstract class RsaEncryptPayloadDO extends NotaryPayloadDO {

    protected final byte [] contentHash;
    protected final byte [] encryptContent;
    protected final byte [] nonce;
    protected final byte [] keyWrap;

    public RsaEncryptPayloadDO(long timestamp, int category, NotaryReference[] references,
                               byte committerPubKeySpec, byte[] committerPubKey, byte committerSignSpec, byte[] committerSignature,
                               byte[] contentHash, byte [] encryptContent, byte [] nonce, byte[] keyWrap){
        super(timestamp, category, references, committerPubKeySpec, committerPubKey, committerSignSpec, committerSignature);
        this.contentHash = contentHash;
        this.encryptContent = encryptContent;
        this.nonce = nonce;
        this.keyWrap = keyWrap;
    }

    public byte[] getContentHash(){ return this.contentHash; }

    public byte[] getEncryptContent(){ return this.encryptContent; }

    public byte[] getNonce(){ return this.nonce; }

    public byte[] getKeyWrap(){ return this.keyWrap; }

    /**
     * The size limits come first, so an oversized field is reported even when the references or
     * signature would also fail; each failure carries two message strings.
     */
    @Override
    public VerifyResult verify() {
        // 524288 bytes is 512 KiB; ciphertext of exactly that size passes.
        if(encryptContent.length > 524288){
            return VerifyResult.notPass(String.format("encrypt content size too large, limit %d bytes", 524288),
                    String.format("密文过大,限制:%d 字节", 524288));
        }
        if(nonce.length > 16){
            return VerifyResult.notPass(String.format("nonce size too large, limit %d bytes", 16),
                    String.format("nonce值过大,限制:%d 字节", 16));
        }
        // A 32-byte hash passes; a 33-byte one fails.
        if(contentHash.length > 32){
            return VerifyResult.notPass(String.format("hash size too large, limit %d bytes", 32),
                    String.format("Hash值过大,限制:%d 字节", 32));
        }
        // Reached only when all three sizes are within their limits.
        return super.verify();
    }
}
