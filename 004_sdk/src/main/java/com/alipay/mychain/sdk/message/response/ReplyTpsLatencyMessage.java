package com.alipay.mychain.sdk.message.response;

import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

/**
 * The reply carrying the node's TPS and latency. Its payload is kept as the node sent it (the element after the
 * reply header); no caller reads its fields yet.
 */
public class ReplyTpsLatencyMessage extends Response {

    private RLPList payload;

    public static ReplyTpsLatencyMessage decode(RLPList rlpList) {
        ReplyTpsLatencyMessage reply = new ReplyTpsLatencyMessage();
        reply.payload = rlpList;
        return reply;
    }

    public RLPList getPayload() {
        return payload;
    }
}
