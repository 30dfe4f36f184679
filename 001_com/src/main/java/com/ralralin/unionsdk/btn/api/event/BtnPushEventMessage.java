/*
 * Push event holding both the parsed PushMessage and the flattened SendMsgResponse built from it
 * by BtnEventHandler.
 */
package com.ralralin.unionsdk.btn.api.event;

import com.ralralin.unionsdk.btn.api.request.SendMsgResponse;
import com.ralralin.unionsdk.btn.domain.protobuf.PushMessageEntity;

public class BtnPushEventMessage extends BtnEventMessage {

    /**
     * Its rawData is already the unwrapped SdkRawData payload, not the bytes as received.
     */
    @Deprecated
    private PushMessageEntity.PushMessage pushMessage;

    /**
     * Carries the sender and receiver URIs, data type, payload, key version and sequence id.
     */
    private SendMsgResponse sendMsgResponse;

    @Deprecated
    public PushMessageEntity.PushMessage getPushMessage() {
        return pushMessage;
    }

    @Deprecated
    public void setPushMessage(PushMessageEntity.PushMessage pushMessage) {
        this.pushMessage = pushMessage;
    }

    public SendMsgResponse getSendMsgResponse() {
        return sendMsgResponse;
    }

    public void setSendMsgResponse(SendMsgResponse sendMsgResponse) {
        this.sendMsgResponse = sendMsgResponse;
    }
}
