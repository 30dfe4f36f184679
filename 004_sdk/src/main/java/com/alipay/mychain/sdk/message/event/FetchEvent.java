/*
 * Builds the request that asks the node for the pending data of one event filter, identified by
 * eventId, in both an RLP form and a JSON form. getMessageType fixes the type to
 * MSG_TYPE_EVENT_REQ_FETCH, and encode and toJson both read the same eventId field.
 */
package com.alipay.mychain.sdk.message.event;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.request.BaseRequest;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

public class FetchEvent extends BaseRequest {
    private String eventId;

    public FetchEvent() {
    }

    public FetchEvent(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_EVENT_REQ_FETCH;
    }

    @Override
    public byte[] encode() {
        // The result nests as [type, [[[type], sequenceId, groupId], eventId]], so the message
        // type appears both as the outer tag and inside the request base.
        byte[] messageTypeRlp = RLP.encodeInt(getMessageType().getValue());
        byte[] requestBaseRlp = RLP.encodeList(new byte[][]{messageTypeRlp});

        byte[] request = RLP.encodeList(requestBaseRlp,
            RLP.encodeInt((int) getSequenceId()),
            RLP.encodeElement(getGroupId().getData()));

        // eventId must be a decimal string that fits a signed long; Long.parseLong throws
        // NumberFormatException for null or for any other text.
        byte[] requestEventFetch = RLP.encodeList(request, RLP.encodeBigInteger(
            BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger
                .valueOf(Long.parseLong(this.getEventId())).getValue()));

        return RLP.encodeList(messageTypeRlp, requestEventFetch);
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonPara = new JSONObject();
        // The id goes under params as filter_id, and the filled object is handed to the base
        // class's toJson overload.
        jsonPara.put("filter_id", this.getEventId());
        jsonObject.put("params", jsonPara);
        return super.toJson(jsonObject);
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public String toString() {
        return "FetchEvent{" +
            "eventId='" + eventId + '\'' +
            '}';
    }
}
