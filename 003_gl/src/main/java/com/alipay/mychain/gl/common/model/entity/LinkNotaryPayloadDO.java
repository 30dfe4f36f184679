/*
 * Notary payload made of a content hash plus a link, added to the common NotaryPayloadDO fields.
 * verify caps the link at 65536 bytes and demands a 32-byte hash, then defers to the base check.
 * extSignEncoded writes the hash followed by the link. Constructors mirror the base overloads and
 * keep both arrays by reference.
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

public class LinkNotaryPayloadDO extends NotaryPayloadDO {
    //存证内容的链接
    private final byte[] link;
    //必须为32字节
    private final byte[] hash;

    /**
     * Every constructor takes the hash before the link, the reverse of the field declarations
     * above.
     */
    public LinkNotaryPayloadDO(byte[] hash, byte[] link) {
        this.hash = hash;
        this.link = link;
    }

    public LinkNotaryPayloadDO(int category, NotaryReference[] references, byte[] hash, byte[] link) {
        super(category, references);
        this.hash = hash;
        this.link = link;
    }

    public LinkNotaryPayloadDO(long timestamp, int category, NotaryReference[] references, byte[] hash, byte[] link) {
        super(timestamp, category, references);
        this.hash = hash;
        this.link = link;
    }

    public LinkNotaryPayloadDO(
        long timestamp,
        int category,
        NotaryReference[] references,
        byte committerPubKeySpec,
        byte[] committerPubKey,
        byte[] hash,
        byte[] link) {
        super(timestamp, category, references, committerPubKeySpec, committerPubKey);
        this.hash = hash;
        this.link = link;
    }

    public LinkNotaryPayloadDO(
        long timestamp,
        int category,
        NotaryReference[] references,
        byte committerPubKeySpec,
        byte[] committerPubKey,
        byte committerSignSpec,
        byte[] committerSignature,
        byte[] hash,
        byte[] link) {
        super(timestamp, category, references,
            committerPubKeySpec, committerPubKey,
            committerSignSpec, committerSignature);
        this.link = link;
        this.hash = hash;
    }

    /**
     * Writes the hash first through CommonCodecUtils.writeBytes, then the link through
     * VarEncoding.encodeByteArray; swapping them changes the encoded bytes for every payload.
     */
    @Override
    protected byte[] extSignEncoded() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        CommonCodecUtils.writeBytes(stream, getHash());
        VarEncoding.encodeByteArray(stream, getLink());
        return stream.toByteArray();
    }

    /**
     * Checks the link before the hash and returns only the first failure, so a payload with both
     * sizes wrong reports the link. A link of exactly 65536 bytes passes and one of 65537 fails.
     * The hash must be exactly 32 bytes, so a shorter one fails too. Both arrays must be non-null,
     * since .length is read directly.
     */
    @Override
    public VerifyResult verify() {
        if (link.length > 65536) {
            return VerifyResult.notPass(
                String.format("link size too large, limit %d bytes", 65536),
                String.format("存证内容的链接过大,限制:%d 字节", 65536)
            );
        }

        if (hash.length != 32) {
            return VerifyResult.notPass(
                String.format("hash size too large, limit %d bytes", 32),
                String.format("Hash值过大,固定长度:%d 字节", 32)
            );
        }

        return super.verify();
    }

    public byte[] getHash() {
        return hash;
    }

    public byte[] getLink() {
        return link;
    }

    /**
     * The link and committer bytes go through toHexStringByLimit with a limit of 10 and the hash
     * through Hash.toString; the rest come straight from the protected base fields.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
            .append("link", StringUtils.toHexStringByLimit(link, 10))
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
