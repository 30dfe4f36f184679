/*
 * Builds a shareable encrypted notary payload holding a content hash, ciphertext, nonce, key name
 * and wrapped key. Values come either ready-made from setEncryptContent or from encryptContent.
 * encryptContent encrypts plaintext under a new secret key and IV, then wraps that key with a
 * caller key through EncryptTool.wrapKey. Both paths write the same fields, so the last call wins.
 */
package com.alipay.mychain.gl.common.model.builder;

import com.alipay.mychain.gl.common.crypto.EncryptException;
import com.alipay.mychain.gl.common.crypto.EncryptTool;
import com.alipay.mychain.gl.common.model.entity.EncryptShareNotaryPayloadDO;
import com.alipay.mychain.gl.common.model.entity.NotaryPayloadDO;
import com.alipay.mychain.gl.common.model.entity.Payload;

public class EncryptShareNotaryTransactionBuilder extends
                                                 NotaryTransactionBuilder<EncryptShareNotaryTransactionBuilder> {
    private byte[] contentHash;

    private byte[] encryptContent;

    private byte[] keyName;

    private byte[] keyWrap;

    private byte[] nonce;

    @Override
    public Payload buildPayload() {
        NotaryPayloadDO payloadDO = new EncryptShareNotaryPayloadDO(timestamp, category, references,
            committerPubKeySpec, committerPubKey, committerSignSpec, committerSignature,
            contentHash, encryptContent, keyName, keyWrap, nonce);
        return payloadDO;
    }

    /**
     * This method takes nonce before keyName and keyWrap, while the payload constructor takes
     * nonce last. Fields are assigned by name, so buildPayload still passes each value to its
     * matching slot.
     */
    public EncryptShareNotaryTransactionBuilder setEncryptContent(byte[] contentHash,
                                                                  byte[] encryptContent,
                                                                  byte[] nonce, byte[] keyName,
                                                                  byte[] keyWrap) {
        this.encryptContent = encryptContent;
        this.nonce = nonce;
        this.contentHash = contentHash;
        this.keyName = keyName;
        this.keyWrap = keyWrap;
        return this;
    }

    public EncryptShareNotaryTransactionBuilder encryptContent(byte[] plain, byte[] key,
                                                               byte[] keyName) {
        try {
            byte[] skey = EncryptTool.genSecretKey();
            byte[] iv = EncryptTool.getIV();
            byte[] encryptContent = EncryptTool.encrypt(skey, iv, plain);
            this.contentHash = EncryptTool.sha256(plain);
            this.encryptContent = encryptContent;
            this.nonce = iv;
            // wrapKey runs after contentHash, encryptContent and nonce are assigned. An
            // EncryptException here therefore leaves those three updated while keyWrap and keyName
            // keep their earlier values. Only EncryptException is wrapped.
            this.keyWrap = EncryptTool.wrapKey(key, skey);
            this.keyName = keyName;
        } catch (EncryptException e) {
            throw new RuntimeException(e);
        }

        return this;
    }

}
