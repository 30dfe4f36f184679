/*
 * Extends BtnResponse with results specific to push messages: the decoded PushMessage, which is
 * deprecated, and a flattened SendMsgResponse. BtnMessageProcessor fills both only when an async
 * request is answered by a push message; other matched replies carry only the TnMessage. The
 * constructors cover each combination of error code, TnMessage and one of the two payload forms,
 * and the setters let the processor fill the fields after construction.
 */
package com.ralralin.unionsdk.btn.api.network;

import com.ralralin.unionsdk.btn.api.request.SendMsgResponse;
import com.ralralin.unionsdk.btn.domain.protobuf.PushMessageEntity;
import com.ralralin.unionsdk.btn.domain.tndefine.TnMessage;
import com.ralralin.unionsdk.exception.errorCode.IErrorCode;

public class BtnPushMessageResponse extends BtnResponse {
    /**
     * protobuf序列化的message's raw data，业务数据在rawData里，具体根据pushMessage中rawDataType()的值来确定如何反序列化
     */
    @Deprecated
    private PushMessageEntity.PushMessage pushMessage;

    /**
     * Holds plain copies of the push message's URIs, raw data type, raw data bytes and key
     * version.
     */
    private SendMsgResponse sendMsgResponse;

    public BtnPushMessageResponse(IErrorCode errorCode) {
        super(errorCode);
    }

    public BtnPushMessageResponse(IErrorCode errorCode, TnMessage tnMessage) {
        super(errorCode, tnMessage);
    }

    @Deprecated
    public BtnPushMessageResponse(IErrorCode errorCode, PushMessageEntity.PushMessage pushMessage) {
        super(errorCode);
        this.pushMessage = pushMessage;
    }

    @Deprecated
    public BtnPushMessageResponse(IErrorCode errorCode, TnMessage tnMessage, PushMessageEntity.PushMessage pushMessage) {
        super(errorCode, tnMessage);
        this.pushMessage = pushMessage;
    }

    public BtnPushMessageResponse(IErrorCode errorCode, SendMsgResponse sendMsgResponse) {
        super(errorCode);
        this.sendMsgResponse = sendMsgResponse;
    }

    public BtnPushMessageResponse(IErrorCode errorCode, TnMessage tnMessage, SendMsgResponse sendMsgResponse) {
        super(errorCode, tnMessage);
        this.sendMsgResponse = sendMsgResponse;
    }

    public PushMessageEntity.PushMessage getPushMessage() {
        return pushMessage;
    }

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
