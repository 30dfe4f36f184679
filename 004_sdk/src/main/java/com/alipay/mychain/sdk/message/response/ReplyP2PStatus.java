package com.alipay.mychain.sdk.message.response;

import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

/**
 * The reply carrying the node's P2P status. Its payload is kept as the node sent it (the element after the
 * reply header); no caller reads its fields yet.
 */
public class ReplyP2PStatus extends Response {

    private RLPList payload;

    public static ReplyP2PStatus decode(RLPList rlpList) {
        ReplyP2PStatus reply = new ReplyP2PStatus();
        reply.payload = rlpList;
        return reply;
    }

    public RLPList getPayload() {
        return payload;
    }
}
