package com.alipay.mychain.gl.biz.common.body.content.response;

import com.alipay.mychain.gl.common.codec.ByteSerialize;
import com.alipay.mychain.gl.common.codec.VarEncoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Content of an ERROR_RESPONSE. Wire layout: the error code value as an unsigned varint, then the
 * error message as a varint-encoded string.
 */
public class ErrorResponseContent implements ByteSerialize {
    private ErrorResponseCode errorCode;
    private String errorMsg;

    /**
     * Instances are filled by unmarshal or by the setters.
     */
    public ErrorResponseContent() {
    }

    @Override
    public byte[] marshal() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // errorCode must be set before marshalling; getValue on a null code throws here.
        VarEncoding.encodeUnsignedInt(os, errorCode.getValue());
        VarEncoding.encodeString(os, errorMsg);
        return os.toByteArray();
    }

    @Override
    public void unmarshal(byte[] bytes) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        // A code with no matching constant decodes as null.
        errorCode = ErrorResponseCode.valueOf(VarEncoding.decodeUnsignedInt(is));
        // The message is read after the code, in marshal's order.
        errorMsg = VarEncoding.decodeString(is);
    }

    public ErrorResponseCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorResponseCode errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "ErrorResponseContent{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
