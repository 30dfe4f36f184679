/*
 * Immutable base for payloads that carry a creation timestamp and a business category, both fixed
 * in the constructor and exposed through getters.
 */
package com.alipay.mychain.gl.common.model.entity;

/**
 * mychain payload abstract
 */
public abstract class AbstractPayloadV06 implements Payload {
    /**
     * payload created time
     */
    protected final long timestamp;

    /**
     * for biz category
     */
    protected final int category;

    public AbstractPayloadV06(long timestamp, int category) {
        this.timestamp = timestamp;
        this.category = category;
    }

    public int getCategory() {
        return category;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
