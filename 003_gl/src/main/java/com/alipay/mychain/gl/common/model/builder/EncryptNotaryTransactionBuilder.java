/*
 * Builds an encrypted notary payload from a content hash, ciphertext and nonce that the caller has
 * already produced; no encryption or hashing happens here.
 */
package com.alipay.mychain.gl.common.model.builder;

import com.alipay.mychain.gl.common.model.entity.EncryptNotaryPayloadDO;
import com.alipay.mychain.gl.common.model.entity.NotaryPayloadDO;
import com.alipay.mychain.gl.common.model.entity.Payload;

public class EncryptNotaryTransactionBuilder extends
                                            NotaryTransactionBuilder<EncryptNotaryTransactionBuilder> {

    private byte[] contentHash;

    private byte[] encryptContent;

    private byte[] nonce;

    @Override
    public Payload buildPayload() {
        NotaryPayloadDO payloadDO = new EncryptNotaryPayloadDO(timestamp, category, references,
            committerPubKeySpec, committerPubKey, committerSignSpec, committerSignature,
            contentHash, encryptContent, nonce);
        return payloadDO;
    }

    /**
     * Arguments map by name onto fields that buildPayload passes in the same order. Nothing checks
     * that contentHash matches the ciphertext or that any argument is non-null.
     */
    public EncryptNotaryTransactionBuilder setEncryptContent(byte[] contentHash,
                                                            byte[] encryptContent, byte[] nonce) {
        this.encryptContent = encryptContent;
        this.nonce = nonce;
        this.contentHash = contentHash;
        return this;
    }

}
