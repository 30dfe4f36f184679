/*
 * Builds an encrypted event notary payload. encryptContent marshals an EventTx, encrypts it under
 * a new secret key and IV, wraps that key with a public key decoded from Base64, and records the
 * SHA-256 of the plaintext. This class has no other setter for these fields, so unless
 * encryptContent runs before buildPayload they arrive as null.
 */
package com.alipay.mychain.gl.common.model.builder;

import com.alipay.mychain.gl.common.crypto.EncryptTool;
import com.alipay.mychain.gl.common.crypto.PublicKey;
import com.alipay.mychain.gl.common.model.entity.EncryptEventPayloadDO;
import com.alipay.mychain.gl.common.model.entity.EventTx;
import com.alipay.mychain.gl.common.model.entity.NotaryPayloadDO;
import com.alipay.mychain.gl.common.model.entity.Payload;

import org.apache.commons.codec.binary.Base64;

public class EncryptEventNotaryTransactionBuilder extends
                                                 NotaryTransactionBuilder<EncryptEventNotaryTransactionBuilder> {
    private String                eventName;
    private byte[]                contentHash;
    private byte[]                encryptContent;
    private byte[]                keyWrap;

    private byte[] nonce;

    @Override
    public Payload buildPayload() {
        NotaryPayloadDO payloadDO = new EncryptEventPayloadDO(timestamp, category, references,
            committerPubKeySpec, committerPubKey, committerSignSpec, committerSignature, eventName,
            contentHash, encryptContent, nonce, keyWrap);
        return payloadDO;
    }

    public EncryptEventNotaryTransactionBuilder encryptContent(EventTx event, String key) {
        try {
            // eventName is set before the crypto steps, so if a later step throws, only eventName
            // has changed. Every exception is rethrown wrapped in RuntimeException.
            this.eventName = event.getEventName();
            byte[] plain = event.marshal();
            byte[] skey = EncryptTool.genSecretKey();
            byte[] iv = EncryptTool.getIV();
            byte[] encryptContent = EncryptTool.encrypt(skey, iv, plain);
            PublicKey pubKey = new PublicKey((byte) 1, Base64.decodeBase64(key));
            byte[] keyWrap = pubKey.encrypt(skey);
            // The hash covers the marshalled plaintext, not the ciphertext.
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
