/*
 * Notary payload whose content is a single hash, on top of the common NotaryPayloadDO fields.
 * verify requires the hash to be exactly 32 bytes before delegating to the base check, and
 * extSignEncoded emits only that hash through CommonCodecUtils.writeBytes. Constructors mirror the
 * base constructor overloads and store the array unchanged.
 */
package com.alipay.mychain.gl.common.model.entity;

import com.alipay.mychain.gl.common.codec.CommonCodecUtils;
import com.alipay.mychain.gl.common.model.Hash;
import com.alipay.mychain.gl.common.model.VerifyResult;
import com.alipay.mychain.gl.common.util.StringUtils;

import java.io.ByteArrayOutputStream;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 仅包含哈希的存证内容
 */
public class HashOnlyNotaryPayloadDO extends NotaryPayloadDO {
    // 必须为32字节
    private final byte[] hash;

    /**
     * Leaves all base fields to the no-argument NotaryPayloadDO constructor; the hash length is
     * not checked until verify.
     */
    public HashOnlyNotaryPayloadDO(byte[] hash) {
        this.hash = hash;
    }

    public HashOnlyNotaryPayloadDO(int category, NotaryReference[] references, byte[] hash) {
        super(category, references);
        this.hash = hash;
    }

    public HashOnlyNotaryPayloadDO(long timestamp, int category, NotaryReference[] references, byte[] hash) {
        super(timestamp, category, references);
        this.hash = hash;
    }

    public HashOnlyNotaryPayloadDO(
        long timestamp,
        int category,
        NotaryReference[] references,
        byte committerPubKeySpec,
        byte[] committerPubKey,
        byte[] hash) {
        super(timestamp, category, references, committerPubKeySpec, committerPubKey);
        this.hash = hash;
    }

    public HashOnlyNotaryPayloadDO(
        long timestamp,
        int category,
        NotaryReference[] references,
        byte committerPubKeySpec,
        byte[] committerPubKey,
        byte committerSignSpec,
        byte[] committerSignature,
        byte[] hash) {
        super(timestamp, category, references,
            committerPubKeySpec, committerPubKey,
            committerSignSpec, committerSignature);
        this.hash = hash;
    }

    /**
     * The encoded form is the hash bytes alone; no base field appears in this method's output.
     */
    @Override
    protected byte[] extSignEncoded() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        CommonCodecUtils.writeBytes(stream, getHash());
        return stream.toByteArray();
    }

    /**
     * Any length other than 32 fails, so a 31-byte hash is rejected just like a 33-byte one. A
     * null hash throws NullPointerException on .length instead of returning a result, and the base
     * verify runs only when the length matches.
     */
    @Override
    public VerifyResult verify() {
        if (hash.length != 32) {
            return VerifyResult.notPass(
                String.format("hash size too large, limit %d bytes", 32),
                String.format("Hash值过大,限制:%d 字节", 32)
            );
        }
        return super.verify();
    }

    public byte[] getHash() {
        return this.hash;
    }

    /**
     * Shows the hash through Hash.toString and the committer key and signature through
     * toHexStringByLimit with a limit of 10; the other base fields are appended as they are.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
            .append("hash", new Hash(hash).toString())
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
