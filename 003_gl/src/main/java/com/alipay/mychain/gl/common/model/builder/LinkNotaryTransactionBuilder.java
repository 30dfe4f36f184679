/*
 * Builds a link notary payload from a content hash and link bytes, set together through setLink,
 * plus the inherited common fields.
 */
package com.alipay.mychain.gl.common.model.builder;

import com.alipay.mychain.gl.common.model.entity.LinkNotaryPayloadDO;
import com.alipay.mychain.gl.common.model.entity.Payload;

public class LinkNotaryTransactionBuilder extends
                                         NotaryTransactionBuilder<LinkNotaryTransactionBuilder> {

    private byte[] link;

    private byte[] hash;

    @Override
    public Payload buildPayload() {
        Payload payload = new LinkNotaryPayloadDO(timestamp, category, references,
            committerPubKeySpec, committerPubKey, committerSignSpec, committerSignature, hash, link);

        return payload;
    }

    /**
     * Arguments come hash first, then link, the same order the payload constructor uses; neither
     * is checked or copied here.
     */
    public LinkNotaryTransactionBuilder setLink(byte[] hash, byte[] link) {
        this.link = link;
        this.hash = hash;
        return this;
    }

}
