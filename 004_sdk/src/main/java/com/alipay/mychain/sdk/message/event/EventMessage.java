package com.alipay.mychain.sdk.message.event;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.message.Message;
import com.alipay.mychain.sdk.rlp.RlpList;

/**
 * An event the node pushes for a subscription; the id is the subscription's filter id and the type
 * is set by the decoder. Events are read by their own static decode methods, so the 001/002 codec
 * members of Message do not apply to them.
 */
public class EventMessage extends Message {

    /**
     * Null after the no-argument constructor until setId is called.
     */
    private String id;

    public EventMessage() {
        // Message gets null here; the event keeps its own id field.
        super(null);
    }

    public EventMessage(String id) {
        super(null);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * All four codec members throw UnsupportedOperationException. Code that handles a Message
     * generically must not call them on an EventMessage.
     */
    @Override
    public byte[] toRlp() {
        throw new UnsupportedOperationException("a 004 event is decoded by its static decode");
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        throw new UnsupportedOperationException("a 004 event is decoded by its static decode");
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        throw new UnsupportedOperationException("a 004 event is decoded by its static decode");
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        throw new UnsupportedOperationException("a 004 event is decoded by its static decode");
    }
}
