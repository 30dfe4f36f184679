package com.alipay.mychain.sdk.message.event;

/**
 * How the node delivers a subscription's events: queued for fetch requests (PULL) or pushed.
 */
public enum EventModelType {
    PULL(0),
    PUSH(1);

    /**
     * getCode returns this number, not the ordinal.
     */
    private final int code;

    EventModelType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
