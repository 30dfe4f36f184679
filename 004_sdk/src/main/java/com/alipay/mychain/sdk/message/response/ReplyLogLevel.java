package com.alipay.mychain.sdk.message.response;

import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;

/**
 * The reply carrying the node's log level. Its payload is kept as the node sent it; no caller reads
 * it yet.
 */
public class ReplyLogLevel extends Response {

    private RLPElement payload;

    public static ReplyLogLevel decode(RLPElement element) {
        ReplyLogLevel reply = new ReplyLogLevel();
        reply.payload = element;
        return reply;
    }

    public RLPElement getPayload() {
        return payload;
    }
}
