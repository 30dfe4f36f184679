/*
 * Base for payload builders: subclasses supply buildPayload, and build wraps the payload they
 * return in a TransactionDO. The transaction is tagged with the PayloadType code found for the
 * payload's runtime class. The static factory methods create a new instance of a concrete notary
 * builder on every call, so builder state is never shared between callers.
 */
package com.alipay.mychain.gl.common.model.builder;

import com.alipay.mychain.gl.common.enums.PayloadType;
import com.alipay.mychain.gl.common.model.entity.Payload;
import com.alipay.mychain.gl.common.model.entity.TransactionDO;

/**
 * payload builder
 */
public abstract class TransactionBuilder {
    private int version;
    private int type;
    private long nonce;

    protected abstract Payload buildPayload();

    /**
     * 通过 payload 构建 TransactionDO
     */
    public TransactionDO build() {
        // If PayloadType.getByType finds no entry for the payload's class, it returns null, and
        // build throws IllegalStateException instead of creating a transaction.
        Payload payload = buildPayload();
        PayloadType payloadType =
                PayloadType.getByType(payload.getClass());
        if (null == payloadType) {
            throw new IllegalStateException("error payload type:" + payload.getClass());
        }
        // The first constructor argument is the fixed value 1; the second is the code of the
        // matched PayloadType.
        return new TransactionDO(1, payloadType.code, payload);
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * 设置 nonce
     * @param nonce
     */
    public void setNonce(long nonce) {
        this.nonce = nonce;
    }

    public void setType(int type) {
        this.type = type;
    }


    public static LinkNotaryTransactionBuilder getLinkNotaryPayloadBuilder() {
        return new LinkNotaryTransactionBuilder();
    }

    public static ContentOnlyNotaryTransactionBuilder getContentOnlyNotaryPayloadBuilder() {
        return new ContentOnlyNotaryTransactionBuilder();
    }

    public static HashOnlyNotaryTransactionBuilder getHashOnlyNotaryPayloadBuilder() {
        return new HashOnlyNotaryTransactionBuilder();
    }

    public static EncryptNotaryTransactionBuilder getEncryptNotaryPayloadBuilder() {
        return new EncryptNotaryTransactionBuilder();
    }

    public static EncryptShareNotaryTransactionBuilder getEncryptShareNotaryPayloadBuilder() {
        return new EncryptShareNotaryTransactionBuilder();
    }

    public static EncryptContentOnlyNotaryTransactionBuilder getEncryptContentOnlyNotaryPayloadBuilder() {
        return new EncryptContentOnlyNotaryTransactionBuilder();
    }

    public static EncryptEventNotaryTransactionBuilder getEncryptEventNotaryTransactionBuilder() {
        return new EncryptEventNotaryTransactionBuilder();
    }

    public static EncryptNotificationNotaryTransactionBuilder getEncryptNotificationNotaryTransactionBuilder() {
        return new EncryptNotificationNotaryTransactionBuilder();
    }
}
