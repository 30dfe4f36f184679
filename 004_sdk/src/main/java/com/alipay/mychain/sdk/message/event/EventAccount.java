/*
 * Builds the request that subscribes to account events for one identity, either as RLP bytes
 * (encode) or as a JSON params object (toJson). Both outputs carry the event model code, which is
 * PULL unless set otherwise, and the identity. The identity must therefore be set before either
 * method is called, or they dereference null. The sequence id and group id come from BaseRequest
 * and appear only in the binary form.
 */
package com.alipay.mychain.sdk.message.event;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.request.BaseRequest;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

public class EventAccount extends BaseRequest {

    /**
     * Defaults to PULL so the no-argument constructor still yields a model code. A null set here
     * fails in encode, toJson and toString.
     */
    private EventModelType eventModelType = EventModelType.PULL;
    private Identity identity;

    public EventAccount() {}

    public EventAccount(EventModelType eventModelType, Identity identity) {
        this.eventModelType = eventModelType;
        this.identity = identity;
    }

    @Override
	public MessageType getMessageType() {
        return MessageType.MSG_TYPE_EVENT_REQ_ACCOUNT;
    }

	/**
	 * Nests the output as [type, [[[type], seq, group], model, identity]]. The message type
	 * appears both as the outer tag and inside the header list. The model code is wrapped as a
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
        // The JSON form carries the model code and the identity as a hex string, and super.toJson
        // finishes the wrapper.
        content.put("event_type", this.getEventModelType().getCode());
		content.put("id", this.getIdentity().hexStrValue());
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
        final StringBuilder sb = new StringBuilder("EventAccount{");
		sb.append("eventModelType=").append(eventModelType.getCode());
        sb.append(", identity=").append(identity);
        sb.append("super=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }
}
