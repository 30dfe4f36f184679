/*
 * Result wrapper filled only by the static factories, since it has no setters. success sets the
 * flag, the data and the SUCCESS code. failed sets the flag, the given code and the given message,
 * and leaves data null, so callers check isSuccess before reading the data.
 */
package com.alipay.mychain.sdk.api.result;

import com.alipay.mychain.sdk.exceptions.errorcode.IMychainErrorCode;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainErrorCodeEnum;

/**
 * Outcome of a service call: the reply on success, otherwise the error code (of the node or of the
 * SDK) and an optional message.
 */
public class MychainBaseResult<T> {

    private boolean success;

    private T data;

    private IMychainErrorCode errorCode;

    private String errorMessage;

    public static <T> MychainBaseResult<T> success(T data) {
        MychainBaseResult<T> result = new MychainBaseResult<T>();
        result.success = true;
        result.data = data;
        result.errorCode = MychainErrorCodeEnum.SUCCESS;
        return result;
    }

    public static <T> MychainBaseResult<T> failed(IMychainErrorCode errorCode) {
        // Delegates with a null message; the two-argument form is the one that sets the fields.
        return failed(errorCode, null);
    }

    public static <T> MychainBaseResult<T> failed(IMychainErrorCode errorCode, String errorMessage) {
        MychainBaseResult<T> result = new MychainBaseResult<T>();
        result.success = false;
        // The code is stored as given, and a null code is not rejected here.
        result.errorCode = errorCode;
        result.errorMessage = errorMessage;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public IMychainErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "MychainBaseResult{" +
                "success=" + success +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", data=" + data +
                '}';
    }
}
