package com.alipay.mychain.gl.biz.common;

import com.alipay.mychain.gl.biz.common.body.content.response.ErrorResponseCode;

import org.apache.commons.codec.binary.Hex;

/**
 * Result of a request: the error code (SUCCESS when the node answered with a correct response),
 * the error message, the decoded data and the raw response content.
 */
public class Response<T> {
    private ErrorResponseCode error;
    private String errorMsg;
    private T data;
    private byte[] rawData;

    /**
     * Only SUCCESS counts. A null error, as on a fresh instance, is not success.
     */
    public boolean isSuccess() {
        return error == ErrorResponseCode.SUCCESS;
    }

    public ErrorResponseCode getError() {
        return error;
    }

    public void setError(ErrorResponseCode error) {
        this.error = error;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    @Override
    public String toString() {
        // Raw content is printed as lower-case hex. A null array prints as null so the hex encoder
        // never sees it.
        return "Response{" +
                "error=" + error +
                ", errorMsg='" + errorMsg + '\'' +
                ", data=" + data +
                ", rawData=" + (rawData != null ? Hex.encodeHexString(rawData) : null) +
                '}';
    }
}
