/*
 * Extends the base Response with the decoded TnMessage; BtnMessageProcessor sets it on every
 * matched reply before handing the reply to the waiting caller or callback.
 */
package com.ralralin.unionsdk.btn.api.network;

import com.ralralin.unionsdk.btn.domain.tndefine.TnMessage;
import com.ralralin.unionsdk.domain.Response;
import com.ralralin.unionsdk.exception.errorCode.IErrorCode;

public class BtnResponse extends Response {
    /**
     * 解码后的响应消息
     */
    protected TnMessage tnMessage;

    public BtnResponse(IErrorCode errorCode) {
        super(errorCode);
    }

    /**
     * Used when the decoded frame is already known when the response is built.
     */
    public BtnResponse(IErrorCode errorCode, TnMessage tnMessage) {
        super(errorCode);
        this.tnMessage = tnMessage;
    }

    public TnMessage getTnMessage() {
        return tnMessage;
    }

    public void setTnMessage(TnMessage tnMessage) {
        this.tnMessage = tnMessage;
    }
}
