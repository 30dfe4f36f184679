package com.alipay.mychain.gl.common.crypto;

/**
 * The input does not match the key or the expected format, e.g. a wrapped key that does not open
 * or a signature that cannot be parsed.
 */
public class MatchException extends EncryptException {

    /**
     * Takes the underlying failure as cause. As a subtype, it is caught by any handler for
     * EncryptException.
     */
    public MatchException(String message, Throwable cause) {
        super(message, cause);
    }
}
