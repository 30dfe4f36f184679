package com.alipay.mychain.sdk.message;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.rlp.RlpList;

/**
 * A message of the chain protocol. Its type is the wire number the codecs put in front of the body
 * (RLP) or name in "method" (JSON); the body is what toRlp/toJson write.
 */
public abstract class Message {

    private MessageType messageType;

    public Message(MessageType messageType) {
        this.messageType = messageType;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    /**
     * The codecs write whatever type is set when they encode, so retagging an instance changes its
     * wire type.
     */
    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public abstract byte[] toRlp();

    /**
     * The list is already decoded, and the base readers below skip the type item.
     */
    public abstract void fromRlp(RlpList rlpList);

    public abstract void toJson(JSONObject jsonObject);

    public abstract void fromJson(JSONObject jsonObject);
}
