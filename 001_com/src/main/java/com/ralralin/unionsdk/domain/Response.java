package com.ralralin.unionsdk.domain;

import com.ralralin.unionsdk.exception.errorCode.IErrorCode;

/**
 * 网络层返回给调用方的响应，只带错误码；具体的报文由子类携带
 */
public class Response {
    /** 错误码 */
    protected IErrorCode errorCode;

    /**
     * Leaves errorCode null until setErrorCode is called.
     */
    public Response() {
    }

    public Response(IErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public IErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(IErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
