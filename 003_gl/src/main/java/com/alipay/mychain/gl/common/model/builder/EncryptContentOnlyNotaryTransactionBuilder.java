/*
 * Builds an encrypted-content notary payload from ciphertext and its nonce. They come either
 * ready-made through setEncryptContent or are produced by encryptContent from plaintext and a
 * caller key. Both paths write the same two fields, so whichever runs last decides what
 * buildPayload uses. No content hash or wrapped key is stored for this type.
 */
package com.alipay.mychain.gl.common.model.builder;

import com.alipay.mychain.gl.common.crypto.EncryptException;
import com.alipay.mychain.gl.common.crypto.EncryptTool;
import com.alipay.mychain.gl.common.model.entity.EncryptContentOnlyNotaryPayloadDO;
import com.alipay.mychain.gl.common.model.entity.NotaryPayloadDO;
import com.alipay.mychain.gl.common.model.entity.Payload;

public class EncryptContentOnlyNotaryTransactionBuilder extends
                                                       NotaryTransactionBuilder<EncryptContentOnlyNotaryTransactionBuilder> {
    private byte[] encryptContent;

    private byte[] nonce;

    @Override
    public Payload buildPayload() {
        NotaryPayloadDO payloadDO = new EncryptContentOnlyNotaryPayloadDO(timestamp, category,
            references, committerPubKeySpec, committerPubKey, committerSignSpec,
            committerSignature, encryptContent, nonce);
        return payloadDO;
    }

    public EncryptContentOnlyNotaryTransactionBuilder setEncryptContent(byte[] encryptContent,
                                                                        byte[] nonce) {
        this.encryptContent = encryptContent;
        this.nonce = nonce;
        return this;
    }

    public EncryptContentOnlyNotaryTransactionBuilder encryptContent(byte[] plain, byte[] key) {
        try {
            // The fresh IV from EncryptTool becomes the stored nonce. Fields are assigned only
            // after encryption succeeds, so a failure leaves earlier values in place and surfaces
            // as an unchecked RuntimeException.
            byte[] iv = EncryptTool.getIV();
            byte[] encryptContent = EncryptTool.encrypt(key, iv, plain);
            this.encryptContent = encryptContent;
            this.nonce = iv;
            return this;
        } catch (EncryptException e) {
            throw new RuntimeException(e);
        }

    }
}
