package com.alipay.mychain.gl.biz.common.body.content.request;

import com.alipay.mychain.gl.common.codec.ByteSerialize;

/**
 * Key of an event subscription. Keys are compared by value: a key decoded from an event message
 * must find the consumer registered under the key that was subscribed.
 */
public abstract class AbstractEventKey implements ByteSerialize {
    /**
     * Every subclass includes this field in equals and hashCode.
     */
    protected String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
