package com.alipay.mychain.sdk.message.response;

import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

/**
 * The reply carrying the state of the node's transaction pool. Its payload is kept as the node sent it (the element after the
 * reply header); no caller reads its fields yet.
 */
public class ReplyTransactionCacheStatus extends Response {

    private RLPList payload;

    public static ReplyTransactionCacheStatus decode(RLPList rlpList) {
        ReplyTransactionCacheStatus reply = new ReplyTransactionCacheStatus();
        reply.payload = rlpList;
        return reply;
    }

    public RLPList getPayload() {
        return payload;
    }
}
