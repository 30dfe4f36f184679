/*
 * Wraps an SDK error code in an unchecked exception. With only a code, the message is the code's
 * description; getErrorMessage returns whichever message was set.
 */
package com.alipay.mychain.sdk.exception;

import com.alipay.mychain.sdk.errorcode.IErrorCode;

/**
 * An SDK failure carrying its error code.
 */
public class MychainSdkException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final IErrorCode errorCode;

    public MychainSdkException(IErrorCode errorCode) {
        // The code's description is read before the exception is built, so a null code throws
        // NullPointerException here.
        this(errorCode, errorCode.getErrorDesc(), null);
    }

    public MychainSdkException(IErrorCode errorCode, String message) {
        this(errorCode, message, null);
    }

    public MychainSdkException(IErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public IErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
