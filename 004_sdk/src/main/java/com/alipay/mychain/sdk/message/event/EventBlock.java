/*
 * Builds the request that subscribes to block events, as RLP bytes or JSON params, carrying only
 * the event model code (PULL by default). Unlike the account, contract and topic requests, it has
 * no target identity or topic list.
 */
package com.alipay.mychain.sdk.message.event;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.request.BaseRequest;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

/**
 * block sub
 */

public class EventBlock extends BaseRequest{

    private EventModelType eventModelType = EventModelType.PULL;

    public EventBlock() {}

    public EventBlock(EventModelType eventModelType) {
        this.eventModelType = eventModelType;
    }

    @Override
	public MessageType getMessageType() {
        return MessageType.MSG_TYPE_EVENT_REQ_BLOCK;
    }

	/**
	 * Layout is [type, [[type], model, seq, group]]. Here the model code sits in the same list as
	 * the header fields, before sequence and group. It is written with encodeInt instead of the
	 * 64-bit big-integer form that the other subscription requests use. Any reordering changes the
	 * bytes sent.
	 */
	@Override
	public byte[] encode() {

		byte[] type = RLP.encodeInt(this.getMessageType().getValue());
		byte[] messageLeadList = RLP.encodeList(type);

		byte[] groupID = RLP.encodeElement(this.getGroupId().getData());

		byte[] et = RLP.encodeInt(this.getEventModelType().getCode());

		byte[] sequenceID = RLP.encodeInt((int) this.getSequenceId());
		byte[] details = RLP.encodeList(messageLeadList, et, sequenceID, groupID);

		byte[] result = RLP.encodeList(type, details);

		return result;
	}

    @Override
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        JSONObject content = new JSONObject();
        // Only the model code goes into params; no identity or topics are sent.
        content.put("event_type", this.getEventModelType().getCode());
        jo.put("params", content);
        return super.toJson(jo);
    }
    public EventModelType getEventModelType() {
        return eventModelType;
    }

    public void setEventModelType(EventModelType eventModelType) {
        this.eventModelType = eventModelType;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("EventBlock{");

        sb.append("eventModelType=").append(eventModelType.getCode());
        sb.append("super=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }
}
