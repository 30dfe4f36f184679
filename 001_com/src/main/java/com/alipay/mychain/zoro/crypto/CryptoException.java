package com.alipay.mychain.zoro.crypto;

/**
 * Checked error of the crypto layer (range proofs, envelopes, key management and signing).
 */
public class CryptoException extends Exception {

    public CryptoException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying exception as the cause so its stack trace stays attached.
     */
    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
