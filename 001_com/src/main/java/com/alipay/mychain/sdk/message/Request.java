/*
 * Holds the sequence id and group id shared by every request. It writes them as the base RLP list,
 * or as "sequence" and "group_id" in JSON. Subclasses nest this base list as item 0 of their own
 * list and call these methods first.
 */
package com.alipay.mychain.sdk.message;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray.Fixed20ByteArray;
import com.alipay.mychain.sdk.utils.ByteUtils;

/**
 * Base of every request. The base list is [[type], sequenceId, groupId(20 bytes)]; a request with
 * fields writes [base, field1, ...], one without fields writes the base alone.
 */
public class Request extends Message {

    private long sequenceId = 0;

    /**
     * Starts at the default group, so toRlp and toJson have a group to encode even when no chain
     * id is given. The exception is when setGroupId passes null.
     */
    private Fixed20ByteArray groupId = Fixed20ByteArray.defaultValue();

    public Request(MessageType messageType) {
        super(messageType);
    }

    public long getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
    }

    public Fixed20ByteArray getGroupId() {
        return groupId;
    }

    public void setGroupId(Fixed20ByteArray groupId) {
        this.groupId = groupId;
    }

    /**
     * Checks only the base fields. Subclasses add their own checks on top of super.isValid().
     */
    public boolean isValid() {
        return getMessageType() != null && groupId != null;
    }

    @Override
    public byte[] toRlp() {
        return Rlp.encodeList(Rlp.encodeList(Rlp.encodeInt(getMessageType().getValue())),
            Rlp.encodeLong(sequenceId), Rlp.encodeElement(groupId.getData()));
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        // Item 0, the nested type list, is skipped; the type comes from the constructor. Item 1 is
        // the sequence id.
        this.sequenceId = ByteUtils.byteArrayToLong(rlpList.get(1).getRlpData());
        // A base list with only two items keeps the default group rather than failing.
        if (rlpList.size() > 2) {
            this.groupId = Fixed20ByteArray.valueOf(rlpList.get(2).getRlpData());
        }
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        jsonObject.put("sequence", sequenceId);
        jsonObject.put("group_id", ByteUtils.toHexString(groupId.getData()));
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        this.sequenceId = jsonObject.getLongValue("sequence");
        // A missing "group_id" keeps the current group. A missing "sequence" reads as 0 through
        // getLongValue.
        if (jsonObject.containsKey("group_id")) {
            this.groupId = Fixed20ByteArray.valueOf(ByteUtils.hexStringToBytes(jsonObject.getString("group_id")));
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + getMessageType() + ", sequenceId=" + sequenceId + "}";
    }
}
