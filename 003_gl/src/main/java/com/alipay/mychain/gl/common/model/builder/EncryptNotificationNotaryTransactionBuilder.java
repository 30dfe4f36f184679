/*
 * Builds an encrypted notification notary payload that carries a callback target and a bizId
 * alongside encrypted content. encryptContent encrypts caller bytes under a new secret key and IV
 * on each call, wraps that key with a Base64-decoded public key, and hashes the plaintext with
 * SHA-256. The three setters may run in any order, but buildPayload reads fields as they stand, so
 * any not yet set arrive as null.
 */
package com.alipay.mychain.gl.common.model.builder;

import com.alipay.mychain.gl.common.crypto.EncryptTool;
import com.alipay.mychain.gl.common.crypto.PublicKey;
import com.alipay.mychain.gl.common.model.entity.EncryptNotificationPayloadDO;
import com.alipay.mychain.gl.common.model.entity.NotaryPayloadDO;
import com.alipay.mychain.gl.common.model.entity.Payload;

import org.apache.commons.codec.binary.Base64;

public class EncryptNotificationNotaryTransactionBuilder extends
                                                        NotaryTransactionBuilder<EncryptNotificationNotaryTransactionBuilder> {
    private String callbackTarget;
    private String bizId;
    private byte[] contentHash;
    private byte[] encryptContent;
    private byte[] nonce;
    private byte[] keyWrap;

    @Override
    public Payload buildPayload() {
        NotaryPayloadDO payloadDO = new EncryptNotificationPayloadDO(timestamp, category,
            references, committerPubKeySpec, committerPubKey, committerSignSpec,
            committerSignature, callbackTarget, bizId, contentHash, encryptContent, nonce, keyWrap);
        return payloadDO;
    }

    public EncryptNotificationNotaryTransactionBuilder setCallbackTarget(String callbackTarget) {
        this.callbackTarget = callbackTarget;
        return this;
    }

    public EncryptNotificationNotaryTransactionBuilder setBizId(String bizId) {
        this.bizId = bizId;
        return this;
    }

    public EncryptNotificationNotaryTransactionBuilder encryptContent(byte[] plain, String key) {
        try {
            byte[] skey = EncryptTool.genSecretKey();
            byte[] iv = EncryptTool.getIV();
            byte[] encryptContent = EncryptTool.encrypt(skey, iv, plain);
            // The Base64-decoded key builds the PublicKey that encrypts the secret key into
            // keyWrap.
            PublicKey pubKey = new PublicKey((byte) 1, Base64.decodeBase64(key));
            byte[] keyWrap = pubKey.encrypt(skey);
            // Fields change only after every step has succeeded, so any exception leaves them as
            // before and is rethrown wrapped in RuntimeException.
            this.contentHash = EncryptTool.sha256(plain);
            this.encryptContent = encryptContent;
            this.nonce = iv;
            this.keyWrap = keyWrap;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return this;
    }
}
