/*
 * Holds an error reason and encodes it with VarEncoding's string codec; its layout is the same as
 * CloseBody's, so only the message type in the head tells the two bodies apart.
 */
package com.alipay.mychain.gl.biz.common.body;

import com.alipay.mychain.gl.biz.common.MessageBody;
import com.alipay.mychain.gl.common.codec.VarEncoding;

/**
 * Wire layout: the error reason as one varint-encoded string.
 */
public class ErrorBody implements MessageBody {
    private String reason;

    @Override
    public byte[] marshal() {
        return VarEncoding.encodeString(reason);
    }

    @Override
    public void unmarshal(byte[] bytes) {
        // The whole array goes to the decoder, so the body bytes are just the encoded reason.
        reason = VarEncoding.decodeString(bytes);
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "ErrorBody{" +
                "reason='" + reason + '\'' +
                '}';
    }
}
