package com.alipay.mychain.sdk.message.response;

import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

/**
 * The reply carrying the node's sync status. Its payload is kept as the node sent it (the element after the
 * reply header); no caller reads its fields yet.
 */
public class ReplySyncStatus extends Response {

    private RLPList payload;

    public static ReplySyncStatus decode(RLPList rlpList) {
        ReplySyncStatus reply = new ReplySyncStatus();
        reply.payload = rlpList;
        return reply;
    }

    public RLPList getPayload() {
        return payload;
    }
}
