/*
 * Holds an encrypted share payload on top of the common NotaryPayloadDO fields: ciphertext, a
 * wrapped key, a key name, the nonce and a content hash. verify enforces a size limit on each
 * field before handing off to the base check, and extSignEncoded lays the five fields out in a
 * fixed byte order. unwrapKey and getPlainContent call EncryptTool with the stored keyWrap and
 * nonce, turning its checked EncryptException into a RuntimeException. Arrays are kept by
 * reference: constructors store them as given and getters hand them back unchanged, so a caller's
 * later change to an array shows up in the payload.
 */
package com.alipay.mychain.gl.common.model.entity;

import com.alipay.mychain.gl.common.codec.CommonCodecUtils;
import com.alipay.mychain.gl.common.codec.VarEncoding;
import com.alipay.mychain.gl.common.crypto.EncryptException;
import com.alipay.mychain.gl.common.crypto.EncryptTool;
import com.alipay.mychain.gl.common.model.Hash;
import com.alipay.mychain.gl.common.model.VerifyResult;
import com.alipay.mychain.gl.common.util.StringUtils;

import java.io.ByteArrayOutputStream;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class EncryptShareNotaryPayloadDO extends NotaryPayloadDO {
    /**
     * 数据经过hash算法得到的摘要
     */
    private final byte[] contentHash;

    /**
     * 加密后的内容
     */
    private final byte[] encryptContent;

    /**
     * 密钥名字
     */
    private final byte[] keyName;

    /**
     * 包装后的对称密钥
     */
    private final byte[] keyWrap;

    /**
     * 用于加密的nonce
     */
    private final byte[] nonce;

    /**
     * Each of the five constructors forwards a matching set of base fields to the NotaryPayloadDO
     * constructor with the same shape and stores the five payload arrays unchanged; this one
     * leaves every base field to the no-argument base constructor.
     */
    public EncryptShareNotaryPayloadDO(byte[] contentHash, byte[] encryptContent, byte[] keyName, byte[] keyWrap,
            byte[] nonce) {
        this.contentHash = contentHash;
        this.encryptContent = encryptContent;
        this.keyName = keyName;
        this.keyWrap = keyWrap;
        this.nonce = nonce;
    }

    public EncryptShareNotaryPayloadDO(int category, NotaryReference[] references, byte[] contentHash,
                                       byte[] encryptContent, byte[] keyName, byte[] keyWrap, byte[] nonce) {
        super(category, references);
        this.contentHash = contentHash;
        this.encryptContent = encryptContent;
        this.keyName = keyName;
        this.keyWrap = keyWrap;
        this.nonce = nonce;
    }

    public EncryptShareNotaryPayloadDO(long timestamp, int category, NotaryReference[] references, byte[] contentHash,
                                       byte[] encryptContent, byte[] keyName, byte[] keyWrap, byte[] nonce) {
        super(timestamp, category, references);
        this.contentHash = contentHash;
        this.encryptContent = encryptContent;
        this.keyName = keyName;
        this.keyWrap = keyWrap;
        this.nonce = nonce;
    }

    public EncryptShareNotaryPayloadDO(long timestamp, int category, NotaryReference[] references, byte committerPubKeySpec,
                                       byte[] committerPubKey, byte[] contentHash, byte[] encryptContent, byte[] keyName, byte[] keyWrap,
                                       byte[] nonce) {
        super(timestamp, category, references, committerPubKeySpec, committerPubKey);
        this.contentHash = contentHash;
        this.encryptContent = encryptContent;
        this.keyName = keyName;
        this.keyWrap = keyWrap;
        this.nonce = nonce;
    }

    public EncryptShareNotaryPayloadDO(long timestamp, int category, NotaryReference[] references, byte committerPubKeySpec,
                                       byte[] committerPubKey, byte committerSignSpec, byte[] committerSignature, byte[] contentHash,
                                       byte[] encryptContent, byte[] keyName, byte[] keyWrap, byte[] nonce) {
        super(timestamp, category, references, committerPubKeySpec, committerPubKey, committerSignSpec, committerSignature);
        this.contentHash = contentHash;
        this.encryptContent = encryptContent;
        this.keyName = keyName;
        this.keyWrap = keyWrap;
        this.nonce = nonce;
    }

    /**
     * Writes keyName, keyWrap, contentHash, nonce and encryptContent in that order; contentHash
     * goes through CommonCodecUtils.writeBytes while the other four use
     * VarEncoding.encodeByteArray. Both the order and the codec chosen for each field are part of
     * the byte layout, so changing either changes the bytes produced for every payload.
     */
    @Override
    protected byte[] extSignEncoded() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        VarEncoding.encodeByteArray(stream, getKeyName());
        VarEncoding.encodeByteArray(stream, getKeyWrap());
        CommonCodecUtils.writeBytes(stream, getContentHash());
        VarEncoding.encodeByteArray(stream, getNonce());
        VarEncoding.encodeByteArray(stream, getEncryptContent());

        return stream.toByteArray();
    }

    /**
     * Checks run in a fixed order and only the first failure is returned; super.verify runs only
     * when all five limits hold. Each field is read through .length, so every array must be
     * non-null by now or a NullPointerException escapes instead of a VerifyResult. The limits are
     * upper bounds only: an empty array passes, and for example a 33-byte contentHash fails while
     * a 20-byte one passes.
     */
    @Override
    public VerifyResult verify() {
        // 524288 bytes is 512 KiB; a ciphertext of exactly that size still passes because the test
        // is strictly greater than.
        if (encryptContent.length > 524288) {
            return VerifyResult.notPass(
                String.format("encrypt content size too large, limit %d bytes", 524288),
                String.format("密文过大,限制:%d 字节", 524288)
            );
        }
        //随机数的长度限制
        if (nonce.length > 16) {
            return VerifyResult.notPass(
                    String.format("nonce size too large, limit %d bytes", 16),
                    String.format("nonce值过大,限制:%d 字节", 16)
            );
        }
        //随机密钥wrap 数据大小限制
        if (keyWrap.length > 40) {
            return VerifyResult.notPass(
                    String.format("warpkey size too large, limit %d bytes", 40),
                    String.format("warpkey限制:%d 字节", 40)
            );
        }
        //密钥名称 限制
        if (keyName.length > 512) {
            return VerifyResult.notPass(
                    String.format("key name size too large, limit %d bytes", 512),
                    String.format("key name限制:%d 字节", 512)
            );
        }
        if (contentHash.length > 32) {
            return VerifyResult.notPass(
                String.format("hash size too large, limit %d bytes", 32),
                String.format("Hash值过大,限制:%d 字节", 32)
            );
        }
        return super.verify();
    }

    /**
     * Passes the given key and the stored keyWrap to EncryptTool.unwrapKey and returns the encoded
     * bytes of the resulting key; any EncryptException becomes an unchecked RuntimeException with
     * the cause kept.
     */
    public byte[] unwrapKey(byte[] key) {
        try {
            return EncryptTool.unwrapKey(key, keyWrap).getEncoded();
        } catch (EncryptException e) {
            throw new RuntimeException("unwrap key fail", e);
        }
    }

    /**
     * Passes the caller's key together with the stored nonce and ciphertext to
     * EncryptTool.decrypt; a failure surfaces as an unchecked RuntimeException, so callers need no
     * try block but must still expect it.
     */
    public byte[] getPlainContent(byte[] key) {
        try {
            return EncryptTool.decrypt(key, nonce, encryptContent);
        } catch (EncryptException e) {
            throw new RuntimeException("decrypt data fail", e);
        }
    }

    public byte[] getContentHash() {
        return contentHash;
    }

    public byte[] getEncryptContent() {
        return encryptContent;
    }

    public byte[] getKeyName() {
        return keyName;
    }

    public byte[] getNonce() {
        return nonce;
    }

    public byte[] getKeyWrap() {
        return keyWrap;
    }

    /**
     * Prints the hash through Hash.toString and every other byte array through toHexStringByLimit
     * with a limit of 10; the base values are read directly from the protected superclass fields.
     */
    @Override
    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
            .append("contentHash", new Hash(contentHash).toString())
            .append("encryptContent", StringUtils.toHexStringByLimit(encryptContent, 10))
            .append("nonce", StringUtils.toHexStringByLimit(nonce, 10))
            .append("keyName", StringUtils.toHexStringByLimit(keyName, 10))
            .append("keyWrap", StringUtils.toHexStringByLimit(keyWrap, 10))
            .append("timestamp", timestamp)
            .append("category", category)
            .append("referenceCount", referenceCount)
            .append("references", references)
            .append("committerPubKeySpec", committerPubKeySpec)
            .append("committerPubKey", StringUtils.toHexStringByLimit(committerPubKey, 10))
            .append("committerSignSpec", committerSignSpec)
            .append("committerSign", StringUtils.toHexStringByLimit(committerSignature, 10));
        return builder.toString();
    }
}
