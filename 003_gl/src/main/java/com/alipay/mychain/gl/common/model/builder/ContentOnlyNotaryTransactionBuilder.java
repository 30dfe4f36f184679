/*
 * Builds a plain-content notary payload. setContent stores the raw bytes, and buildPayload creates
 * a new ContentOnlyNotaryPayloadDO from the inherited timestamp, category, references and
 * committer fields plus that content.
 */
package com.alipay.mychain.gl.common.model.builder;

import com.alipay.mychain.gl.common.model.entity.ContentOnlyNotaryPayloadDO;
import com.alipay.mychain.gl.common.model.entity.Payload;

public class ContentOnlyNotaryTransactionBuilder extends
                                                NotaryTransactionBuilder<ContentOnlyNotaryTransactionBuilder> {
    private byte[] content;

    @Override
    public Payload buildPayload() {
        // Fields are read at call time and passed on without checks; an unset content arrives as
        // null.
        Payload payload = new ContentOnlyNotaryPayloadDO(timestamp, category, references,
            committerPubKeySpec, committerPubKey, committerSignSpec, committerSignature, content);

        return payload;
    }
    public ContentOnlyNotaryTransactionBuilder setContent(byte[] content) {
        this.content = content;
        return this;
    }
}
