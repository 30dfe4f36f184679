package com.alipay.mychain.sdk.message.response;

/**
 * The node's answer to a log level change; it carries only the header.
 */
public class ReplySetLogLevel extends Response {

    /**
     * There is no body to read, so no payload is taken.
     */
    public static ReplySetLogLevel decode() {
        return new ReplySetLogLevel();
    }
}
