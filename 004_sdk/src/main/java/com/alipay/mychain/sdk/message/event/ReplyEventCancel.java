/*
 * Represents the node's reply to an event cancel request. It carries no fields, so decode takes no
 * input and returns an empty instance whose message type is MSG_TYPE_EVENT_REQ_CANCEL.
 */
package com.alipay.mychain.sdk.message.event;

import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.response.Response;

public class ReplyEventCancel extends Response {

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_EVENT_REQ_CANCEL;
    }

    public static ReplyEventCancel decode() {
        ReplyEventCancel eventReqCancelMessage = new ReplyEventCancel();
        return eventReqCancelMessage;
    }

    @Override
    public String toString() {
        return "ReplyEventCancel{}";
    }
}
