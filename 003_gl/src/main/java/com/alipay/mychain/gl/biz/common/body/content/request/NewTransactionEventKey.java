/*
 * Identifies a transaction subscription by group id, biz type and sub biz type. marshal writes the
 * three strings one after another into a single buffer, and unmarshal reads them back in the same
 * order from a stream over those bytes; each string's encoded length tells the decoder where the
 * next one starts. equals and hashCode use all three fields, so a key decoded from an event finds
 * the consumer registered under an equal key.
 */
package com.alipay.mychain.gl.biz.common.body.content.request;

import com.alipay.mychain.gl.common.codec.VarEncoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Objects;

/**
 * Key of a transaction subscription. Wire layout: group id, biz type and sub biz type, each as a
 * varint-encoded string, in that order.
 */
public class NewTransactionEventKey extends AbstractEventKey {
    private String bizType;
    private String subBizType;

    @Override
    public byte[] marshal() {
        // All three strings go into one stream; swapping these writes changes the wire layout and
        // breaks decoding.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        VarEncoding.encodeString(os, groupId);
        VarEncoding.encodeString(os, bizType);
        VarEncoding.encodeString(os, subBizType);
        return os.toByteArray();
    }

    @Override
    public void unmarshal(byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        // Read order must match marshal.
        groupId = VarEncoding.decodeString(is);
        bizType = VarEncoding.decodeString(is);
        subBizType = VarEncoding.decodeString(is);
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getSubBizType() {
        return subBizType;
    }

    public void setSubBizType(String subBizType) {
        this.subBizType = subBizType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An exact class match: a NewBlockEventKey with the same group id is not equal to this
        // key.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NewTransactionEventKey that = (NewTransactionEventKey) o;
        return Objects.equals(groupId, that.groupId)
                && Objects.equals(bizType, that.bizType)
                && Objects.equals(subBizType, that.subBizType);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts nulls, so a key with unset fields still hashes without error.
        return Objects.hash(groupId, bizType, subBizType);
    }

    @Override
    public String toString() {
        return "NewTransactionEventKey{" +
                "groupId='" + groupId + '\'' +
                ", bizType='" + bizType + '\'' +
                ", subBizType='" + subBizType + '\'' +
                '}';
    }
}
