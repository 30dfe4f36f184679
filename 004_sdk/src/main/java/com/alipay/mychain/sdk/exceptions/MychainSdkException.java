package com.alipay.mychain.sdk.exceptions;

import com.alipay.mychain.sdk.exceptions.errorcode.IMychainErrorCode;

/**
 * The SDK exception under the name the tools and network classes use; it always carries an
 * {@link IMychainErrorCode}.
 */
public class MychainSdkException extends com.alipay.mychain.sdk.exception.MychainSdkException {

    private static final long serialVersionUID = 1L;

    public MychainSdkException(IMychainErrorCode errorCode) {
        super(errorCode);
    }

    public MychainSdkException(IMychainErrorCode errorCode, String message) {
        super(errorCode, message);
    }

    public MychainSdkException(IMychainErrorCode errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    /**
     * Narrows the parent's return type. The cast holds because every constructor here passes an
     * IMychainErrorCode up.
     */
    @Override
    public IMychainErrorCode getErrorCode() {
        return (IMychainErrorCode) super.getErrorCode();
    }
}
