/*
 * A checked exception, so callers of crypto operations must catch or declare it; MatchException
 * extends it.
 */
package com.alipay.mychain.gl.common.crypto;

/**
 * A crypto operation failed.
 */
public class EncryptException extends Exception {

    public EncryptException(String message) {
        super(message);
    }

    public EncryptException(String message, Throwable cause) {
        super(message, cause);
    }
}
