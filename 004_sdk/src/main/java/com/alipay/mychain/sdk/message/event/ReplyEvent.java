/*
 * Holds the filter id that the node returns for an event request, decoded either from JSON or from
 * RLP; the id is kept as a string in both cases.
 */
package com.alipay.mychain.sdk.message.event;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.message.response.Response;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

public class ReplyEvent extends Response {
    private String eventId;

    public ReplyEvent() {
    }

    public ReplyEvent(String eventId) {
        this.eventId = eventId;
    }

    public static Response decode(JSONObject jsonData) {
        ReplyEvent replyEvent = new ReplyEvent();
        // The JSON form takes filter_id as text, with no numeric conversion.
        replyEvent.setEventId((jsonData.getString("filter_id")));
        return replyEvent;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public static ReplyEvent decode(RLPElement data) {

        ReplyEvent replyEvent = new ReplyEvent();
        // The RLP form reads the element bytes as a long and stores its decimal string, so both
        // decoders yield the same field type.
        replyEvent.setEventId(
            String.valueOf(ByteUtils.byteArrayToLong(data.getRLPData())));
        return replyEvent;
    }

    @Override
    public String toString() {
        return "ReplyEvent{" +
            "eventId='" + eventId + '\'' +
            ",super=" + super.toString() +
            '}';
    }
}
