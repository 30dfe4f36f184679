package com.ralralin.unionsdk.btn.api.response;

import com.ralralin.unionsdk.exception.errorCode.IErrorCode;

/**
 * 接口返回结果：错误码加上返回的数据，数据可以为空
 */
public class Result<T> {
    /** 错误码 */
    private IErrorCode errorCode;
    /** 返回的数据 */
    private T data;

    /**
     * data stays null here; check the code's isSuccess() before relying on data.
     */
    public Result(IErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public Result(IErrorCode errorCode, T data) {
        this.errorCode = errorCode;
        this.data = data;
    }

    public IErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(IErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Result{errorCode=" + errorCode + ", data=" + data + '}';
    }
}
