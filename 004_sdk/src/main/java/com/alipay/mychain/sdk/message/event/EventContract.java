/*
 * Builds the request that subscribes to events of one contract, identified by an Identity, as RLP
 * bytes or JSON params. Its fields and layout match the account subscription request, and only its
 * message type differs, so the bytes of the two outputs differ only in that tag. The model code
 * defaults to PULL, and the identity must be set before encode or toJson.
 */
package com.alipay.mychain.sdk.message.event;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.request.BaseRequest;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

/**
 * 合约订阅
 */

public class EventContract extends BaseRequest {

    private EventModelType eventModelType = EventModelType.PULL;
	private Identity identity;

    public EventContract() {}

	public EventContract(EventModelType eventModelType, Identity identity) {
        this.eventModelType = eventModelType;
		this.identity = identity;
    }

    @Override
	public MessageType getMessageType() {
        return MessageType.MSG_TYPE_EVENT_REQ_CONTRACT;
    }

	/**
	 * Layout is [type, [[[type], seq, group], model, identity]]. The model code is wrapped as a
	 * 64-bit unsigned value and written as a big integer, and the identity is written as its raw
	 * bytes.
	 */
	@Override
    public byte[] encode() {

        byte[] type = RLP.encodeInt(this.getMessageType().getValue());
        byte[] messageLeadList = RLP.encodeList(type);

        byte[] sequenceID = RLP.encodeInt((int) this.getSequenceId());
        byte[] groupID = RLP.encodeElement(this.getGroupId().getData());

        byte[] messageRequestList = RLP.encodeList(messageLeadList, sequenceID, groupID);

        byte[] eventModelType = RLP.encodeBigInteger(BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.valueOf(
                this.getEventModelType().getCode()).getValue());
		byte[] iden = RLP.encodeElement(this.identity.getValue());

		byte[] messageRequest = RLP.encodeList(messageRequestList, eventModelType, iden);

		byte[] eventPrefix = RLP.encodeList(type, messageRequest);

		return eventPrefix;
    }

    @Override
	public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        JSONObject content = new JSONObject();
        content.put("event_type", this.getEventModelType().getCode());
		// Reads the identity field directly and sends it as hex, so a null identity fails here.
		content.put("id", identity.hexStrValue());
        jo.put("params", content);
        return super.toJson(jo);
    }

    public EventModelType getEventModelType() {
        return eventModelType;
    }

    public void setEventModelType(EventModelType eventModelType) {
        this.eventModelType = eventModelType;
    }

	public Identity getIdentity() {
		return identity;
	}

	public void setIdentity(Identity identity) {
		this.identity = identity;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("EventContract{");
		// Does not append super.toString, so the inherited group and sequence fields are not
		// printed.
		sb.append("eventModelType=").append(eventModelType.getCode());
		sb.append(", identity=").append(identity);
		sb.append('}');
		return sb.toString();
	}
}
