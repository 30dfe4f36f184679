/*
 * Adds notification targets and a business id to the encrypted payload carried by
 * RsaEncryptPayloadDO, reading the inherited content hash, ciphertext, nonce and key wrap. The
 * single constructor takes every field and forwards all but the two strings to the superclass.
 * extSignEncoded writes both strings ahead of the inherited byte fields, and verify bounds bizId
 * before the superclass checks run.
 */
package com.alipay.mychain.gl.common.model.entity;

import com.alipay.mychain.gl.common.codec.VarEncoding;
import com.alipay.mychain.gl.common.model.VerifyResult;
import com.alipay.mychain.gl.common.util.StringUtils;

import java.io.ByteArrayOutputStream;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 加密通知交易的参数
 *
 */
public class EncryptNotificationPayloadDO extends RsaEncryptPayloadDO {

    /**
     * 通知的目标
     */
    private final String targets;

    /**
     * 业务id
     */
    private final String bizId;

    public EncryptNotificationPayloadDO(long timestamp, int category, NotaryReference[] references,
                                        byte committerPubKeySpec, byte[] committerPubKey,
                                        byte committerSignSpec, byte[] committerSignature,
                                        String targets, String bizId, byte[] contentHash, byte[] encryptContent,
                                        byte[] nonce, byte[] keyWrap) {
        super(timestamp, category, references, committerPubKeySpec, committerPubKey,
                committerSignSpec, committerSignature, contentHash, encryptContent, nonce, keyWrap);
        this.targets = targets;
        this.bizId = bizId;
    }

    /**
     * 扩展域的签名串
     */
    @Override
    protected byte[] extSignEncoded() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Order is targets, bizId, content hash, ciphertext, nonce, key wrap; the inherited fields
        // follow the same order EncryptEventPayloadDO uses after its event name, and any
        // reordering changes the signed bytes.
        VarEncoding.encodeString(bos, getTargets());
        VarEncoding.encodeString(bos, getBizId());
        VarEncoding.encodeByteArray(bos, getContentHash());
        VarEncoding.encodeByteArray(bos, getEncryptContent());
        VarEncoding.encodeByteArray(bos, getNonce());
        VarEncoding.encodeByteArray(bos, getKeyWrap());
        return bos.toByteArray();
    }

    @Override
    public VerifyResult verify() {
        // length() counts the String's UTF-16 chars, so an id of 128 chars passes and one of 129
        // fails; targets has no limit here.
        if (bizId.length() > 128) {
            return VerifyResult.notPass(
                    String.format("bizId size too large, limit %d bytes",
                            128),
                    String.format("业务Id值过大,限制:%d 字节", 128));
        }
        // Superclass checks run only when bizId is within bounds.
        return super.verify();
    }

    public String getTargets() {
        return targets;
    }

    public String getBizId() {
        return bizId;
    }

    @Override
    public String toString() {
        // Both strings are printed in full, while byte fields go through toHexStringByLimit with
        // limit 10.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("targets", targets).append("bizId", bizId)
                .append("contentHash", StringUtils.toHexStringByLimit(contentHash, 10))
                .append("encryptContent", StringUtils.toHexStringByLimit(encryptContent, 10))
                .append("nonce", StringUtils.toHexStringByLimit(nonce, 10))
                .append("keyWrap", StringUtils.toHexStringByLimit(keyWrap, 10))
                .append("timestamp", timestamp).append("category", category)
                .append("referenceCount", referenceCount).append("references", references)
                .append("committerPubKeySpec", committerPubKeySpec)
                .append("committerPubKey", StringUtils.toHexStringByLimit(committerPubKey, 10))
                .append("committerSignSpec", committerSignSpec)
                .append("committerSign", StringUtils.toHexStringByLimit(committerSignature, 10))
                .toString();
    }
}
