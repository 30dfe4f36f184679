/*
 * Identifies a new-block subscription by its group id alone. marshal and unmarshal turn that id
 * into one encoded string and back, and equals and hashCode compare only the id, so separate key
 * objects for the same group match in a map.
 */
package com.alipay.mychain.gl.biz.common.body.content.request;

import com.alipay.mychain.gl.common.codec.VarEncoding;

import java.util.Objects;

/**
 * Key of a new-block subscription. Wire layout: the group id as a varint-encoded string.
 */
public class NewBlockEventKey extends AbstractEventKey {

    @Override
    public byte[] marshal() {
        return VarEncoding.encodeString(groupId);
    }

    @Override
    public void unmarshal(byte[] bytes) {
        groupId = VarEncoding.decodeString(bytes);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof: a key of another subclass with the same group id is
        // never equal to this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NewBlockEventKey that = (NewBlockEventKey) o;
        return Objects.equals(groupId, that.groupId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(groupId);
    }

    @Override
    public String toString() {
        return "NewBlockEventKey{" +
                "groupId='" + groupId + '\'' +
                '}';
    }
}
