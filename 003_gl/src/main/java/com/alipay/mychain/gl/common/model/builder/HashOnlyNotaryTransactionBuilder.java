/*
 * Builds a hash-only notary payload. setHash stores caller bytes as given, and buildPayload passes
 * them with the inherited common fields to HashOnlyNotaryPayloadDO.
 */
package com.alipay.mychain.gl.common.model.builder;

import com.alipay.mychain.gl.common.model.entity.HashOnlyNotaryPayloadDO;
import com.alipay.mychain.gl.common.model.entity.Payload;

public class HashOnlyNotaryTransactionBuilder extends
                                             NotaryTransactionBuilder<HashOnlyNotaryTransactionBuilder> {

    private byte[] hash;

    @Override
    public Payload buildPayload() {
        Payload payload = new HashOnlyNotaryPayloadDO(timestamp, category, references,
            committerPubKeySpec, committerPubKey, committerSignSpec, committerSignature, hash);

        return payload;
    }

    /**
     * Takes raw bytes rather than a Hash, so no 32-byte length check applies here.
     */
    public HashOnlyNotaryTransactionBuilder setHash(byte[] hash) {
        this.hash = hash;
        return this;
    }

}
