/*
 * Adds an event name to the encrypted payload carried by RsaEncryptPayloadDO, reading its content
 * hash, ciphertext, nonce and key wrap through inherited getters and fields. The single
 * constructor takes every field and forwards all but the event name to the superclass.
 * extSignEncoded fixes the order of the signed extension bytes, and verify adds no checks of its
 * own.
 */
package com.alipay.mychain.gl.common.model.entity;

import com.alipay.mychain.gl.common.codec.VarEncoding;
import com.alipay.mychain.gl.common.model.VerifyResult;
import com.alipay.mychain.gl.common.util.StringUtils;

import java.io.ByteArrayOutputStream;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 加密事件交易的参数
 *
 */
public class EncryptEventPayloadDO extends RsaEncryptPayloadDO {

    /**
     * 事件名
     */
    private final String eventName;

    public EncryptEventPayloadDO(long timestamp, int category, NotaryReference[] references,
                                 byte committerPubKeySpec, byte[] committerPubKey, byte committerSignSpec,
                                 byte[] committerSignature, String eventName, byte[] contentHash,
                                 byte[] encryptContent, byte[] nonce, byte[] keyWrap) {
        super(timestamp, category, references, committerPubKeySpec, committerPubKey,
                committerSignSpec, committerSignature, contentHash, encryptContent, nonce, keyWrap);
        this.eventName = eventName;
    }

    /**
     * 扩展域的签名串
     */
    @Override
    protected byte[] extSignEncoded() {
        // Order is event name, content hash, ciphertext, nonce, key wrap, each length-encoded;
        // EncryptNotaryPayloadDO writes nonce before ciphertext, so the two layouts are not
        // interchangeable, and any reordering here changes the signed bytes.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        VarEncoding.encodeString(bos, getEventName());
        VarEncoding.encodeByteArray(bos, getContentHash());
        VarEncoding.encodeByteArray(bos, getEncryptContent());
        VarEncoding.encodeByteArray(bos, getNonce());
        VarEncoding.encodeByteArray(bos, getKeyWrap());
        return bos.toByteArray();
    }

    /**
     * No limit is placed on eventName; all checking is left to the superclass.
     */
    @Override
    public VerifyResult verify() {
        return super.verify();
    }

    public String getEventName() {
        return eventName;
    }

    @Override
    public String toString() {
        // Byte fields go through toHexStringByLimit with limit 10, while eventName is printed in
        // full.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("eventName", eventName)
                .append("contentHash", StringUtils.toHexStringByLimit(contentHash, 10))
                .append("encryptContent", StringUtils.toHexStringByLimit(encryptContent, 10))
                .append("nonce", StringUtils.toHexStringByLimit(nonce, 10))
                .append("keyWrap", StringUtils.toHexStringByLimit(keyWrap, 10))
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
