package com.alipay.mychain.sdk.common;

/**
 * Flag sent in the TLS handshake request.
 */
public enum SessionFlag {
    /**
     * The wire value is getValue(), not ordinal().
     */
    SESSION_FLAG_DEFAULT(0);

    private final int value;

    SessionFlag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
