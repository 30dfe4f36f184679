package com.alipay.mychain.sdk.message.response;

import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

/**
 * The reply carrying the node's query metrics. Its payload is kept as the node sent it (the element after the
 * reply header); no caller reads its fields yet.
 */
public class ReplyQueryMetricMessage extends Response {

    private RLPList payload;

    public static ReplyQueryMetricMessage decode(RLPList rlpList) {
        ReplyQueryMetricMessage reply = new ReplyQueryMetricMessage();
        reply.payload = rlpList;
        return reply;
    }

    public RLPList getPayload() {
        return payload;
    }
}
